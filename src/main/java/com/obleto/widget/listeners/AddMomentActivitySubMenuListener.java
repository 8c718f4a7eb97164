/*
 * Maps clicks in the add-moment popup menu to actions on the AddMomentActivity passed to the
 * constructor. Each known item id calls one activity method and reports the click as handled. The
 * picture-remove and video-remove ids both call removeMedia. Any other id returns false, so the
 * click is left unhandled and can reach other handlers.
 */
package com.obleto.widget.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obleto.R;
import com.obleto.activity.AddMomentActivity;

public class AddMomentActivitySubMenuListener implements PopupMenu.OnMenuItemClickListener {

    private AddMomentActivity addMomentActivity;

    public AddMomentActivitySubMenuListener(AddMomentActivity addMomentActivity) {
        this.addMomentActivity = addMomentActivity;
    }

    @Override
    public boolean onMenuItemClick( MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_moment_story_attach:{
                addMomentActivity.pickPicture();
                return true;
            }
            case R.id.add_moment_story_capture:{
                addMomentActivity.capturePicture();
                return true;
            }
            case R.id.add_moment_picture_remove:{
                addMomentActivity.removeMedia();
                return true;
            }
            case R.id.add_moment_video_attach: {
                addMomentActivity.pickVideo();
                return true;
            }
            case R.id.add_moment_video_remove: {
                addMomentActivity.removeMedia();
                return true;
            }
            // Returning false tells PopupMenu that this listener ignored the item.
            default:{
                return false;
            }
        }
    }
}
