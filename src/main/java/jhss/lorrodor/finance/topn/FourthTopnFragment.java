package jhss.lorrodor.finance.topn;

/** The ranking by the return over the last month. */
public class FourthTopnFragment extends TopnFragment {

	public FourthTopnFragment() {
		super("month");
	}
}
