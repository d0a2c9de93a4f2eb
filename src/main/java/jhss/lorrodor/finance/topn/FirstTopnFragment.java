package jhss.lorrodor.finance.topn;

/** The ranking by the return over the last year. */
public class FirstTopnFragment extends TopnFragment {

	public FirstTopnFragment() {
		super("year");
	}
}
