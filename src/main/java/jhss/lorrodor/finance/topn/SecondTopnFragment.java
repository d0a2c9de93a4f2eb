package jhss.lorrodor.finance.topn;

/** The ranking by the return over the last half year. */
public class SecondTopnFragment extends TopnFragment {

	public SecondTopnFragment() {
		super("halfyear");
	}
}
