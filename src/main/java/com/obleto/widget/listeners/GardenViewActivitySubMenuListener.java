/*
 * Maps clicks in the garden screen's popup menu to actions for one garden. Some items call methods
 * on GardenViewActivity directly, such as refreshing or switching the display mode. Others start
 * another activity and pass the garden id under the "kid_id" extra. The picker items start
 * activities for a result, so what the user picks comes back to GardenViewActivity's
 * onActivityResult under the request code used here. The Garden given to the constructor decides
 * which photo picker opens. Ids not listed return false.
 */
package com.obleto.widget.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.activity.AddMomentActivity;
import com.obleto.activity.ContributorsActivity;
import com.obleto.activity.EditGardenActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.data.Garden;
import com.obleto.helpers.ImagePickerHelper;
import com.obleto.intents.IntentHelper;

public class GardenViewActivitySubMenuListener implements PopupMenu.OnMenuItemClickListener{

    private final static String TAG = "GardenViewActivitySubMenuListener";

    /**
     * Only its premium flag is read, and only when the picture item is clicked, so it must be
     * non-null by then.
     */
    private Garden             mGarden;
    private GardenViewActivity mGardenViewActivity;

    public GardenViewActivitySubMenuListener(GardenViewActivity gardenViewActivity, Garden garden) {
        mGardenViewActivity = gardenViewActivity;
        mGarden = garden;
    }


    @Override
    public boolean onMenuItemClick( MenuItem item) {
        switch (item.getItemId()) {
            // The garden and admin menus each have a refresh item, and both lead to the same
            // backend reload of moments.
            case R.id.garden_refresh:
            case R.id.admin_refresh:{
                mGardenViewActivity.refreshBackendMoments();
                return true;
            }
            case R.id.garden_add_moment_story:{
                Intent intent = new Intent(mGardenViewActivity, AddMomentActivity.class);
                // The started activity reads the garden id from the "kid_id" extra, and the
                // contributors and edit cases use the same key.
                intent.putExtra("kid_id", mGardenViewActivity.getGardenId());
                mGardenViewActivity.startActivity(intent);
                return true;
            }
            case R.id.garden_add_moment_picture:{
                // Premium gardens get a picker that can return several photos at once, and other
                // gardens get a single-photo picker. Both use the IMAGE_PICKER request code, so
                // the result handler must accept either form of result.
                if (mGarden.premium)
                {
                    mGardenViewActivity.startActivityForResult(IntentHelper.getMultiplePhotoIntent(mGardenViewActivity), MGConstants.IMAGE_PICKER);
                }
                else
                {
                    mGardenViewActivity.startActivityForResult(IntentHelper.getPhotoIntent(mGardenViewActivity), MGConstants.IMAGE_PICKER);
                }
                return true;
            }
            case R.id.garden_add_moment_camera:{
                // The camera launch is left to the helper, which works with the activity itself.
                ImagePickerHelper.requestPicture(mGardenViewActivity);
                return true;
            }
            case R.id.garden_add_moment_video:{
                // The video result comes back to the activity's onActivityResult with request code
                // 101, so that handler must check for the same literal.
                mGardenViewActivity.startActivityForResult(IntentHelper.getVideoIntent(mGardenViewActivity), 101);
                return true;
            }
            case R.id.garden_contributors:{
                Intent intent = new Intent(mGardenViewActivity, ContributorsActivity.class);
                intent.putExtra("kid_id", mGardenViewActivity.getGardenId());
                mGardenViewActivity.startActivity(intent);
                return true;
            }
            case R.id.garden_edit_garden:{
                Intent intent = new Intent(mGardenViewActivity, EditGardenActivity.class);
                intent.putExtra("kid_id", mGardenViewActivity.getGardenId());
                mGardenViewActivity.startActivity(intent);
                return true;
            }
            case R.id.garden_zoom:{
                mGardenViewActivity.switchDisplayMode();
                return true;
            }
            default:{
                return false;
            }
        }
    }
}
