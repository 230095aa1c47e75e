package com.pelnovik.animalquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** Starts a quiz screen as the phone's launcher does, through its MAIN/LAUNCHER entry. */
final class Launcher {

    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // Stands for the phone's audio decoder: every sound lasts 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Finds only this package's activities that declare MAIN/LAUNCHER; the one wanted is
        // picked by class name.
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                Intent intent = new Intent(main).setClassName(context, entry.activityInfo.name);
                return Robolectric.buildActivity(screen, intent).setup();
            }
        }
        // A screen without a launcher entry fails instead of being built directly.
        throw new AssertionError(screen.getSimpleName() + " has no launcher entry");
    }

    /** The resource a view's picture was made from. */
    static int picture(Drawable drawable) {
        // Gives a real id only for drawables made from a resource.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
