/*
 * Shows a license dialog once per app version code, then a welcome or update dialog with the
 * changelog, keeping flags in the default SharedPreferences. showEula builds a key from the prefix
 * and the version code. While that key is unset, accepting stores it and opens the version dialog,
 * and cancelling finishes the activity. The version dialog picks a first-install message or an
 * update title from the "isUpdated" flag.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import prime.nnkhire.mytextwallpaper.R;

public class EulaDialog {
    private Activity activity;
    private String eulaKeyPrefix = "appeula";
    public static final String TAG = "EulaDialog";
    /**
     * Appended after the thank-you line on first install; on an update it is the whole message.
     */
    private String changelog;

    public EulaDialog(Activity activity,String changelog) {
        this.activity = activity;
        this.changelog=changelog;
    }


    /**
     * Returns null when the name lookup throws; both callers read versionName and versionCode from
     * the result.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo: failed.");
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * key decides the branch: unset means first install, set means update. Either button then sets
     * that key to true and commits it.
     */
    private void showVersionDialog(SharedPreferences prefs, final SharedPreferences.Editor editor, final String key){

        PackageInfo info = loadPackageInfo();

        AlertDialog.Builder askDialog = null;
        String versionMessage = "";

        if (prefs.getBoolean(key, false) == false) {

            // Example: versionName 1.2 with versionCode 5 gives "Thank you for installing v1.2
            // (5)", then a newline and the changelog.
            versionMessage="Thank you for installing v" + info.versionName + " (" + info.versionCode + ") \n" + changelog ;

            askDialog = new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("Welcome to MyText Wallpaper").setCancelable(false)
                    .setMessage(versionMessage);
                    askDialog.setPositiveButton("Next",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            editor.putBoolean(key, true);
                            editor.commit();
                            dialog.dismiss();

                        }
                    }

            ).show();
        }

        else{

            // On the update path the version moves into the title and the message holds only the
            // changelog.
            versionMessage= changelog;

            askDialog = new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("Updated to v" + info.versionName + " (" + info.versionCode + ") ").setCancelable(false)
                    .setMessage(versionMessage);

            askDialog.setPositiveButton("Next",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            editor.putBoolean(key, true);
                            editor.commit();
                            dialog.dismiss();

                        }
                    }

            ).show();
        }


    }

    public void showEula() {

        final PackageInfo info = loadPackageInfo();
        final String EULA_PREFIX = eulaKeyPrefix;
        // Example: versionCode 12 gives the key "appeula12", so each new version code asks for
        // acceptance again.
        final String key = EULA_PREFIX + info.versionCode;
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor editor = prefs.edit();
        Boolean isButtonUnlock = prefs.getBoolean(key, false);
        Boolean isUpdated=prefs.getBoolean("isUpdated",false);

        // Once this version's key is true, nothing is shown.
        if (isButtonUnlock==false) {

            String title =  activity.getString(R.string.app_name) + " v " + info.versionName;
            String mesage = activity.getString(R.string.eula_string);
            // Linkify.ALL turns every pattern kind Linkify knows in the license text into link
            // spans.
            final SpannableString s = new SpannableString(mesage); Linkify.addLinks(s, Linkify.ALL);
            // Portrait is requested before the dialog opens and again in both button handlers.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title).setMessage(s).setCancelable(false)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {

                            // The acceptance is committed before the version dialog opens. That
                            // dialog reads "isUpdated" before the next lines set it, so the first
                            // acceptance shows the install message.
                            editor.putBoolean(key, true);
                            editor.commit();
                            dialog.dismiss();
                            showVersionDialog(prefs,editor,"isUpdated");
                            // Staged on the shared editor without a commit here. The version
                            // dialog's button writes and commits this same key.
                            editor.putBoolean("isUpdated", true);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


                        }

                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining leaves the key unset, so the license dialog
                                    // appears again on the next showEula call.
                                    activity.finish();
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }

                            }).show();


            // Make links in the dialog message clickable
            final TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
            // dialog is the value returned by show(), so its message view already exists when it
            // is looked up.
            messageText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
    }
}
