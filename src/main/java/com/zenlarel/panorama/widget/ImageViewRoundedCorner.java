/*
 * An ImageView whose solid background color is drawn with rounded corners. The radius comes from
 * the cornerRadius XML attribute, the int constructor or the setter, and it only takes effect when
 * setBackgroundColor builds a new PaintDrawable from it.
 */
package com.zenlarel.panorama.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlarel.panorama.R;

public class ImageViewRoundedCorner extends ImageView {
	public float cornerRadius;
	private PaintDrawable mDrawable;
	 
	public ImageViewRoundedCorner(Context context, int radius) {
		super(context);
		  
		cornerRadius = radius;
		}
	public ImageViewRoundedCorner(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  
	  getXMLAttribute(context, attrs);
	}
	public ImageViewRoundedCorner(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  
	  getXMLAttribute(context, attrs);
	}
	
	private void getXMLAttribute(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRoundedCorner);
		  
		  // Read as a dimension in pixels; defaults to 0, giving square corners, when the
		  // attribute is absent.
		  cornerRadius = values.getDimension(R.styleable.ImageViewRoundedCorner_cornerRadius, 0);
		  
		  values.recycle();
		}

	@Override
	public void setBackgroundColor(int color) {
	  mDrawable = new PaintDrawable();
	  mDrawable.getPaint().setColor(color);
	  mDrawable.setCornerRadius(cornerRadius);
	  setBackgroundDrawable(mDrawable);
	}
	
	/**
	 * Only stores the radius; a background already set keeps its old corners until
	 * setBackgroundColor is called again.
	 */
	public void setCornerRadius(int radius) {
	  cornerRadius = radius;
	}
	
	
}
