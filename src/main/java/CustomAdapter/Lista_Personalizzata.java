/*
 * Extends ListView so that it handles its own scroll and fling events and calls an
 * OnBottomReachedListener when the last row is visible. Fling direction sets the SCROLLING and
 * ESEGUI flags, and onScroll records row counts in static fields. Because these fields are static,
 * every instance in the process shares them, and the listener fires only while SCROLLING is true.
 */
package CustomAdapter;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Estensione della Lista 
 */
public class Lista_Personalizzata extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set true by a fling that ends above where it started and false by the opposite fling.
	 */
	public static boolean SCROLLING = false;

	public static boolean ESEGUI = false;

	public static int mOffset = 10;
	
	public static int ROW_INIZIO_AVVIO = 0;
	private OnBottomReachedListener mListener;
	public static int ROW_FINE_AVVIO = 10;
	public static int ROW_INIZIO = 0;
	public static int ROW_CORRENTE = 0;
	public static int ROW_FINE = 10;	
	public static int TOTAL_ITEM = 0;
	public static int POSITION = 0;

	/*
	 * GESTURE
	 * */
    private GestureDetectorCompat mDetector; 	
		   
	public Lista_Personalizzata(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defineScrolling();
	}

	public Lista_Personalizzata(Context context, AttributeSet attrs) {
		super(context, attrs);
		defineScrolling();
	}

	public Lista_Personalizzata(Context context) {
		super(context);
		defineScrolling();
	}

	/**
	 * Every constructor ends here, so the list always reports scrolls to itself and passes touches
	 * to the gesture detector.
	 */
	private void defineScrolling() {
		this.setOnScrollListener(this);
		/*
		 * GESTIONE GESTURE
		 * */
		mDetector = new GestureDetectorCompat(getContext(), new MyGestureListener());		
	}
   
	/**
	 * Only the scroll listener is removed; flings still update the flags, but onScroll no longer
	 * runs, so the bottom listener stops firing.
	 */
	public void reset() {
		this.setOnScrollListener(null);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the detector and then through normal dispatch, and the event is reported
        // handled whatever the list returned.
        if (mDetector != null) { 
            mDetector.onTouchEvent(ev);
        	super.dispatchTouchEvent(ev);
        	
        	return true;
        } else {
        	return super.dispatchTouchEvent(ev);        		
        }        	
    } 
       
	public boolean onTouchEvent(MotionEvent event){
		this.mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
		// With rows 7 to 9 visible, 7 plus 3 gives 10, which equals a totalItemCount of 10, so the
		// last row is on screen.
		final int POSIZIONE = firstVisibleItem + visibleItemCount;
    	
    	TOTAL_ITEM = totalItemCount;
    	POSITION = POSIZIONE;
    	ROW_CORRENTE = POSIZIONE;

    	if (totalItemCount == POSIZIONE)
    	{
    		if (SCROLLING)
    		{
        		ESEGUI = true;
        		if (mListener != null)
        			mListener.onBottomReached();
    		}
    	}
	}
	
	public OnBottomReachedListener getOnBottomReachedListener() {
		return mListener;
	}

	public void setOnBottomReachedListener(OnBottomReachedListener listener) {
		mListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		final int w = width - this.getPaddingLeft() - this.getPaddingRight();
		 
		width = w + this.getPaddingLeft() + this.getPaddingRight();
		// After normal measuring the height is cut by 60 pixels; the width stays the measured
		// width because the padding is taken off and added back.
		height = getMeasuredHeight() - 60;
		 
		setMeasuredDimension(width, height);
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}	

	public interface OnBottomReachedListener {
		public void onBottomReached();
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}
	  
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY){
			if (event1.getY() > event2.getY()) {
				Log.i("LOG", "VERSO GIU'");
				
				SCROLLING = true;
								
				// Zero counts mean onScroll has not reported yet, so the bottom check is skipped.
				if (TOTAL_ITEM != 0 && POSITION != 0)
				{					
					if (TOTAL_ITEM == POSITION)
					{		      	
				  		ESEGUI = true;
					}
				}				
		    }else{
		    	Log.i("LOG", "VERSO SU'");
		    	
		    	SCROLLING = false;
		    	ESEGUI = false;
		    }				
			
			return true;
		}
	}

}
