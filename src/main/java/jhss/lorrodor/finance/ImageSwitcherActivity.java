/*
 * Full-screen viewer for a set of pictures with captions. invotoImgSwitcher packs the title, start
 * index, URLs and captions into an intent. onCreate rewrites each URL to its "source" variant,
 * hands the URLs to the gallery adapter and selects the start picture. A tap slides the caption
 * bar out or back in, and selecting a picture updates the caption and page counter and resets the
 * zoom state. onTouch scales the selected view with two-finger gestures, using zoom fields it
 * shares with the selection listener.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jhss.lorrodor.finance.adapter.ImageSwitcherAdaper;
import jhss.lorrodor.finance.imageswitcher.ISGallery;
import jhss.lorrodor.finance.util.Log4JHSS;

/**
 * Function: 幻灯图显示
 *         
 */
public class ImageSwitcherActivity extends BaseActivity implements View.OnTouchListener{

    private final String TAG = getClass().getSimpleName();
    
   /* 模块标题 */
    private String readerTitle;
    
    public static final String READER_INDEX = "reader_index";

    public static final String READER_TITLE = "reader_title";
    public static final String READER_TEXT = "reader_info";

    public static final String READER_IMAGE = "reader_image";

    private Button returnBt;
    private TextView title;

    private RelativeLayout bottomView;

    /**
     * Set in onCreate from the display size; onTouch uses them both as the zoom divisor and as the
     * base size of the scaled view.
     */
    public static int screenWidth;
    public static int screenHeight;
    
    private EditText info;
    private TextView page;
    
    private ISGallery imageGallery;
    
    /* 图片Adapter */
    private ImageSwitcherAdaper imageAdaper;

    private String[] imgUrls;
    private String[] imgTexts;
    
    private int index;
    
    /**
     * False while the caption bar is visible, so the first tap hides it.
     */
    private boolean showInfo = false;
    
    /**
     * Inserts "source" before each URL's extension, replacing the segment between the last two
     * dots. For example, ".../pic.small.jpg" becomes ".../pic.source.jpg". An entry with no dot
     * stays null, and a null input returns null.
     */
    private String[] getUrlResource(String[] urls){
    	String[] source = null;
    	if(urls != null){
    		int length = urls.length;
    		source = new String[length];
    		for(int i = 0; i < length; i++){
    			Log4JHSS.e(TAG, "=====ori=conten url=========" + urls[i]);
    			int last = urls[i].lastIndexOf(".");
    			if(last != -1){
    				int pre = urls[i].substring(0, last).lastIndexOf(".");
        			source[i] = urls[i].substring(0, pre + 1) + "source" + urls[i].substring(last, urls[i].length());
        			Log4JHSS.e(TAG, "======conten url=========" + source[i] );
    			}
    		}
    	}
    	return source;
    }
    
    public static void invotoImgSwitcher(Context context, String title, int index, String[] urls, String[] contents){
		Intent intent = new Intent(context, ImageSwitcherActivity.class);
		// Brought-to-front flag, so an existing viewer instance can be reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra(READER_TITLE, title);
		intent.putExtra(READER_INDEX, index);
		intent.putExtra(READER_IMAGE, urls);
		intent.putExtra(READER_TEXT, contents);
		context.startActivity(intent);   	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point the
        // feature must precede.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_switcher);

        Intent intent = getIntent();
        readerTitle = intent.getStringExtra(READER_TITLE);
        
        index = intent.getIntExtra(READER_INDEX, 0);
        
        imgUrls = intent.getStringArrayExtra(READER_IMAGE);
        
        imgTexts = intent.getStringArrayExtra(READER_TEXT);
        
        // Only the URLs are rewritten; caption indexes still line up with picture indexes.
        imgUrls = getUrlResource(imgUrls);
        
        bottomView = (RelativeLayout) findViewById(R.id.bottom_view);

        // 初始化标题
        returnBt = (Button) findViewById(R.id.image_swicher_return);
        returnBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageSwitcherActivity.this.finish();
            }
        });

        title = (TextView) findViewById(R.id.image_swicher_title);

        title.setText(readerTitle);
        // The title text is set but the view is hidden.
        title.setVisibility(View.GONE);

        info = (EditText) findViewById(R.id.image_swicher_info);
        
        page = (TextView) findViewById(R.id.image_swicher_page);
        
        imageGallery = (ISGallery) findViewById(R.id.image_swicher_view);
        imageGallery.setOnTouchListener(this);
        
        imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 切换底部说明栏的显示状态
				if (!showInfo) {
					Animation animation = AnimationUtils.loadAnimation(ImageSwitcherActivity.this, R.anim.is_push_down_out);
					bottomView.setVisibility(View.GONE);
					bottomView.startAnimation(animation);
				} else {
					Animation animation = AnimationUtils.loadAnimation(ImageSwitcherActivity.this, R.anim.is_push_down_in);
					bottomView.setVisibility(View.VISIBLE);
					bottomView.startAnimation(animation);
					
				}
				// Flips the flag after the animation, so the next tap does the opposite.
				showInfo = !showInfo ? true : false;
			}
		});
        
        imageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long position) {
				// Each newly selected picture starts unzoomed, with no pinch in progress.
				currentScale = 1.0f;
				isScale = false;
				beforeLenght = 0;
				afterLenght = 0;
				if(imgUrls != null && imgUrls.length > 0){
					if(imgTexts != null && imgTexts.length > 0){
						String text = imgTexts[index];
						if(text != null){
							// The EditText is enabled only while its text is set, then disabled so
							// the user cannot edit the caption.
							info.setEnabled(true);
							info.setText(text);
							info.setEnabled(false);
						}
					}
					// The counter shows only when there is more than one caption. For example,
					// index 2 of 10 URLs shows "3/10".
					if(imgTexts != null && imgTexts.length > 1){
						page.setVisibility(View.VISIBLE);
						page.setText((index + 1) + "/" + imgUrls.length);
					}else{
						page.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
        	
        });
        
        screenWidth = this.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        screenHeight = this.getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();


        imageAdaper = new ImageSwitcherAdaper(this, imgUrls);
        imageGallery.setAdapter(imageAdaper);
        //设置开始显示的图片位置: after setAdapter, which selects position 0
        imageGallery.setSelection(index);

    }

	float beforeLenght = 0.0f;
	float afterLenght = 0.0f;
	boolean isScale = false;


	float currentScale = 1.0f; 
	
	
	/**
	 * Straight-line distance in pixels between the first two pointers; it needs at least two
	 * fingers down.
	 */
	private float spacing(MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return  FloatMath.sqrt(x * x + y * y);
  }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index, so a second finger's down/up events match
		// ACTION_POINTER_DOWN/UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);
			// A pinch starts only if the fingers are more than 5 px apart.
			if (beforeLenght > 5f) { 
			  isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isScale){
				afterLenght = spacing(event);
				if (afterLenght < 5f) { return false; }
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) { return false; }
				// Steps of 5 px or less are ignored, and beforeLenght is kept, so small jitters
				// add up until they cross the threshold.
				if (Math.abs(gapLenght) > 5f) {
					// 变化的大小
					float changeSize = gapLenght / ImageSwitcherActivity.screenHeight;
					float scale = currentScale + changeSize;
					Animation an = new ScaleAnimation(currentScale, scale, currentScale, scale,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);  
					an.setDuration(100);// 设置动画持续时间
					an.setFillAfter(true);
					an.setFillEnabled(true);
					
					currentScale += changeSize;

					//幻灯片放大
					imageGallery.getSelectedView().setLayoutParams(
					new Gallery.LayoutParams((int) (ImageSwitcherActivity.screenWidth * currentScale),
									(int) (ImageSwitcherActivity.screenHeight * currentScale)));
					// 记录当前两指间距
					beforeLenght = afterLenght;
				}
				// While pinching, the move is consumed so the gallery does not scroll.
				return true;
			}
			break;
		
		default:
			break;
		}
		// Unhandled events return false so the gallery keeps its own scrolling and item clicks.
		return false;
	}
    
}
