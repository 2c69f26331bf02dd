/*
 * Supplies the pages of a ViewPager, one per string in the list, each showing that string, a
 * colored preview looked up by name from the page's position, and a second fixed image. The page
 * position plus one serves as a 1-based picture id, which is stored as the tag of all four
 * clickable views of the page. One shared click listener reads that tag and starts
 * SketchColoringActivity with it. Pages are built fresh in instantiateItem and removed in
 * destroyItem. The mAQ field is replaced on every page build, and the listener uses it for the
 * transition animation.
 */
package com.cylaren.coloringbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.cylaren.coloringbook.ColoringPageSelectorActivity;
import com.cylaren.coloringbook.R;
import com.cylaren.coloringbook.SketchColoringActivity;
import com.cylaren.coloringbook.util.Scaler;
import com.cylaren.coloringbook.util.Utilities;

import java.util.List;

public class ImageSelectionPagerAdapters extends PagerAdapter {

    /**
     * Handler for the activity
     */
    private Activity mActivity;

    /**
     * Scaler for the view
     */
    private Scaler mScaler;

    /**
     * List to draw Fact images list ;
     */
    private List<String> mImageTextList;

    /**
     * AQuery for the view ;
     */
    private AQuery mAQ;

    /**
     * Adapter to display coloring page previews
     * 
     * @param act activity handle
     * @param qList image text list
     * @param viewSc viewscaler
     */
    public ImageSelectionPagerAdapters(Activity act, List<String> qList, Scaler viewSc) {

        mActivity = act;
        mImageTextList = qList;
        mScaler = viewSc;
        // caching variables
        rightLeftDip = mScaler.getDpFromPercentageOfWidth(2);
        btnPadding = mScaler.getPixelsFromPercentageOfWidth(2);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    private float rightLeftDip;
    private int btnPadding;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int imageId = -1;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String text = mImageTextList.get(position);

        View itemView = inflater.inflate(R.layout.fact_pager_view, null);
        // The field is overwritten for each new page, so after paging it belongs to the most
        // recently built page, not the one being clicked.
        mAQ = new AQuery(itemView);
        mAQ.id(R.id.sketchEngilshText).text(text).textSize(mScaler.getDpFromPercentageOfHeight(2.5f));
        // Sketch image
        imageId = position;
        // The id is 1-based: position 0 gives imageId 1 and the drawable name "drawing1_color".
        imageId++;
        try {

	        int resourceId = mActivity.getResources().getIdentifier("drawing" + imageId + "_color", "drawable",
	                mActivity.getPackageName());
	        // getIdentifier returns 0 when no drawable has that name; the preview is then left as
	        // the layout defines it.
	        if (resourceId != 0) {
	            mAQ.id(R.id.sketchPreviewImageView)
	                    .margin(rightLeftDip, mScaler.getDpFromPercentageOfHeight(0), rightLeftDip, 0)
	                    .image(mScaler.getDrawable(resourceId, (short) 3)).getView()
	                    .setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
	        }
	
	        mAQ.id(R.id.sketchEngilshText).margin(rightLeftDip, mScaler.getDpFromPercentageOfHeight(0), rightLeftDip, 0);
	        mAQ.id(R.id.arabicPreviewImageView)
	                .margin(rightLeftDip, mScaler.getDpFromPercentageOfHeight(0), rightLeftDip, 0)
	                .image(mScaler.getDrawable(R.drawable.dua1_color, (short) 3));
	        mAQ.id(R.id.sketchEngilshText).clicked(clickListener);
	        mAQ.id(R.id.sketchPreviewImageView).clicked(clickListener);
	        mAQ.id(R.id.arabicPreviewImageView).clicked(clickListener);
	        mAQ.id(R.id.factScrollView).clicked(clickListener);
	        // Every clickable view carries the same Integer id, which onClick reads back with
	        // getTag.
	        mAQ.id(R.id.sketchEngilshText).tag(Integer.valueOf(imageId));
	        mAQ.id(R.id.sketchPreviewImageView).tag(Integer.valueOf(imageId));
	        mAQ.id(R.id.arabicPreviewImageView).tag(Integer.valueOf(imageId));
	        mAQ.id(R.id.factScrollView).tag(Integer.valueOf(imageId));
        }
		catch(OutOfMemoryError outOfMemoryException)
		{
			outOfMemoryException.printStackTrace();
			// On an out-of-memory error the user is told, and the selector screen is restarted
			// with CLEAR_TOP so the activities above it are closed. The page view is still added
			// and returned below.
			Toast.makeText(mActivity, "You ran out of memory.\nRestarting the Application!",Toast.LENGTH_LONG).show();
			Intent backToMainScreenActivityIntent = new Intent(mActivity,ColoringPageSelectorActivity.class);
			backToMainScreenActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			System.gc();
			mActivity.startActivity(backToMainScreenActivityIntent);
		}
        container.addView(itemView,0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {

        container.removeView((View) obj);

    }

    @Override
    public int getCount() {

        return mImageTextList.size();
    }

    /**
     * Click listener for the views.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(mActivity, SketchColoringActivity.class);
            // The tag set in instantiateItem becomes the picture id that the coloring screen reads
            // under IMG_ID_INTENT_KEY.
            intent.putExtra(SketchColoringActivity.IMG_ID_INTENT_KEY, (Integer) v.getTag());
            mActivity.startActivity(intent);
            Utilities.setStartEndAnimation(mAQ);
        }
    };

    @Override
    public int getItemPosition(Object object) {
    
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {

        // No pager state is saved, so pages are rebuilt from the list after a restore.
        return null;
    }

}
