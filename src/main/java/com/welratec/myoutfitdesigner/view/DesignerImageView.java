/*
 * Wraps a product image with a loading spinner and lets the user drag it around by its
 * translation, while pinch zoom and tap handling are left to subclasses through zoomProduct and
 * onProductTouched. The inner image's load callback hides the spinner, sizes this view to the
 * image and only then starts touch handling. onTouch keeps the drag offset and the moving and
 * zooming flags across a gesture.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welratec.myoutfitdesigner.R;

public abstract class DesignerImageView extends RelativeLayout implements View.OnTouchListener {
	
	private ProgressBar loading;
	private ProductImageView image;
	
	public interface DesignerImageViewListener {
		public void loadingFinished(DesignerImageView designerImageView);
	}
	
	/**
	 * Must be assigned before the image finishes loading, because the load callback calls it
	 * without a null check.
	 */
	public DesignerImageViewListener listener;
 	   
	float left_offset, top_offset;
	private MotionEvent oldEvent; 
    private boolean isNotMoving = true;
	private boolean isZooming = false;
	public float scale = 1.0f;
	
	public DesignerImageView(Context context) {
	    super(context);
	    
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.designer_image_view, this, true);
		loading = (ProgressBar) findViewById(R.id.loadingProduct);
		image = (ProductImageView) findViewById(R.id.productImage);
		
		image.listener = new ProductImageView.LoadingListener() {
			@Override
			public void loadingFinished() {
				System.gc();
				
				listener.loadingFinished(DesignerImageView.this);
				loading.setVisibility(View.GONE);
				// The view takes the loaded image's width and height, given as FrameLayout params
				// for its parent.
				setLayoutParams(new FrameLayout.LayoutParams(image.image_width, image.image_height));
				// Touches are handled only from here on, so a product cannot be dragged before its
				// image has loaded.
				setOnTouchListener(DesignerImageView.this);
			}
		};
	}
	
	public Drawable getDrawable() {
		return image.getDrawable();
	}
	
	public void setImageUrl(String url) {
		image.setImageUrl(url);
	}

	public ProductImageView getImage() {
		return image;
	}

	public void setImage(ProductImageView image) {
		this.image = image;
	}

	@ViewDebug.ExportedProperty
	public Object getTag() {
		return image.getTag();
	}
	
	/**
	 * The tag is stored on both the inner image and this layout, while getTag reads only the
	 * image's copy.
	 */
	public void setTag(Object tag) {
		image.setTag(tag);
		super.setTag(tag);
	}
	
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
            	oldEvent = event;
				left_offset = event.getRawX() - this.getTranslationX();
				top_offset = event.getRawY() - this.getTranslationY();
				break;
		    case MotionEvent.ACTION_MOVE:
	            isNotMoving = false;
	            
		    	// Moves with several pointers go to zoomProduct. After that, single-finger moves are
		    	// ignored until ACTION_UP clears isZooming.
		    	if (event.getPointerCount() > 1) {
	    			zoomProduct(event);
		    		isZooming = true;
				} else {
		    		if(!isZooming) {
		    			moveProduct(event);
		    		}
		    	}
		    	
	    		break;
		    case MotionEvent.ACTION_UP:
	            // isNotMoving is still true only if no ACTION_MOVE arrived since the last
	            // ACTION_UP, which marks the touch as a tap.
	            onProductTouched(isNotMoving);
	            isNotMoving = true;
	            isZooming = false;
	    	default:
	    		break;
	    }
		
	    return true; // we consumed the event
	}

	/**
	 * Moves the view so it follows the finger
	 * @param event
	 */
	private void moveProduct(MotionEvent event) {
		// Example: a translation of 50 and a finger down at raw x 200 give an offset of 150. When
		// the finger reaches 260, the translation becomes 110, so the view moves 60 with the
		// finger.
		float left = event.getRawX() - left_offset;
		float top = event.getRawY() - top_offset;
		this.setTranslationX(left);
		this.setTranslationY(top);
	}
	
	/**
	 * When the product is touched, let the designer know
	 * @param isNotMoving 
	 */
	public abstract void onProductTouched(boolean isNotMoving);
	
	/**
	 * Called while more than one pointer is down
	 * @param event 
	 */
	public abstract void zoomProduct(MotionEvent event);
}
