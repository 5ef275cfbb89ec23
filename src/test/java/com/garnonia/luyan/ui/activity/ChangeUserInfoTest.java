/*
 * Exercises the profile-editing screen end to end. Nickname and sex edits are checked in
 * preferences, on the backend's user card and on the main page's mine tab. The avatar flows are
 * driven by answering each activity started for a result by hand. writeImage supplies real PNG
 * files wherever the screen expects a picked, captured or cropped image, and answer takes the next
 * pending request, checks its code and delivers RESULT_OK. The avatar steps must run in order:
 * pick or capture, then crop, each answered before the next request is looked at.
 */
package com.garnonia.luyan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonia.luyan.BackendCase;
import com.garnonia.luyan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ChangeUserInfoTest extends BackendCase {

    /** Writes a small real PNG where the uri says. */
    private static void writeImage(Uri uri) throws Exception {
        // Only the uri's path is used, so the uri must be a file uri; PNG is lossless, so the
        // quality value of 100 has no effect.
        FileOutputStream out = new FileOutputStream(uri.getPath());
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Answers the next started intent for a result with OK and the data. */
    private static Intent answer(ChangeUserInfoActivity screen, int requestCode, Intent data) {
        // This takes the request off Robolectric's queue, so each call uses up one pending start,
        // and a wrong request code fails here before any result is delivered.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        // Returning the started intent lets callers check the extras the screen put on it, such as
        // the crop's output uri.
        return started.intent;
    }

    private static ChangeUserInfoActivity signedInScreen() throws Exception {
        registerDevice();
        signIn(newUser("abc123"), "abc123");
        return start(ChangeUserInfoActivity.class);
    }

    @Test
    public void nicknameSexAndAnAlbumAvatarAreSavedAndShownOnMine() throws Exception {
        ChangeUserInfoActivity screen = signedInScreen();
        RegisterTest.type(screen, R.id.et_changepersioninfo_nickname, "路演新人");
        screen.findViewById(R.id.rl_changepersioninfo_sex).performClick();
        ListView genders = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Position 1 in the sex dialog's list gives 女, which is saved as "2" in preferences below.
        genders.performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) screen.findViewById(R.id.tv_changepersioninfo_sex)).getText().toString());
        screen.findViewById(R.id.iv_actionbar_save).performClick();
        waitFor("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("路演新人", prefs().getString("nickname"));
        assertEquals("2", prefs().getString("sex"));

        // Cleared so that the wait below sees the avatar's own success toast and not the one left
        // over from the save.
        ShadowToast.reset();
        screen.findViewById(R.id.rl_changepersioninfo_head).performClick();
        // The head row opens a popup window, found through the application's shadow; its gallery
        // entry starts the album pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.image_from_gallery).performClick();
        File picked = new File(screen.getCacheDir(), "picked.png");
        writeImage(Uri.fromFile(picked));
        // The album answer carries the picked file as its data, and the next lines peek, without
        // taking it, at the crop request that must name that same uri.
        answer(screen, 65281, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The cropped image is written to the EXTRA_OUTPUT uri the screen chose, because the crop
        // answer below carries no data.
        writeImage((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        answer(screen, 65283, null);
        waitFor("the avatar", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String image = prefs().getString("image");
        // The value is passed as the message so a failure prints the stored address; an http url
        // shows the stored value is the uploaded address and not the local file.
        assertTrue(image, image.startsWith("http://"));

        // The backend's user card must agree with all three saved values.
        JSONObject card = api("user2/getUserCard", "target_userid", prefs().getString("user_id"));
        assertEquals("路演新人", card.getString("nickname"));
        assertEquals("2", card.getString("sex"));
        assertEquals(image, card.getString("image"));

        MainPageActivity main = start(MainPageActivity.class);
        main.findViewById(R.id.rb_mainpage_my).performClick();
        // Idling the main looper runs the work posted by the tab switch, so the mine views are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("路演新人", ((TextView) main.findViewById(R.id.tv_mine_userName)).getText().toString());
        // The head image view's tag holds the url it was loaded from, which must be the uploaded
        // one.
        assertEquals(image, main.findViewById(R.id.iv_mine_head).getTag());
    }

    @Test
    public void aCameraPhotoIsCroppedInPlaceAndUploaded() throws Exception {
        ChangeUserInfoActivity screen = signedInScreen();
        screen.findViewById(R.id.rl_changepersioninfo_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.image_from_taking_photo).performClick();
        // The camera request is only peeked at, to learn the output uri the screen chose; the test
        // then writes the photo there itself.
        Uri photo = shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo);
        answer(screen, 65282, null);
        // The crop request's output must be the photo's own uri, so the crop overwrites the
        // captured file in place.
        assertEquals(photo, answer(screen, 65283, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        waitFor("the avatar", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(prefs().getString("image"),
                api("user2/getUserCard", "target_userid", prefs().getString("user_id")).getString("image"));
    }
}
