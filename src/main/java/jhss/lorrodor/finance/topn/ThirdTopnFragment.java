package jhss.lorrodor.finance.topn;

/** The ranking by the return over the last three months. */
public class ThirdTopnFragment extends TopnFragment {

	public ThirdTopnFragment() {
		super("threemonth");
	}
}
