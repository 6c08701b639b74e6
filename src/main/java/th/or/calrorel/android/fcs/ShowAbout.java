/*
 * Shows an about dialog as soon as it is constructed. The constructor joins the app names, version
 * and credit lines from string resources into one newline-separated message. It then displays that
 * message with an info icon and an OK button that only closes the dialog. All the work happens in
 * the constructor, so the passed context is the only one used.
 */
package th.or.calrorel.android.fcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ShowAbout extends Activity {

	public ShowAbout(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(android.R.drawable.ic_menu_info_details);
		dialog.setTitle(context.getString(R.string.about));
		String appName1 = context.getString(R.string.app_name_thai);
		String appName2 = context.getString(R.string.app_name_eng);
		String appNameShort = context.getString(R.string.app_name_short);
		// The label resource and the version resource are joined by a space into one line.
		String version = context.getString(R.string.ver) + " " + context.getString(R.string.version);
		
		String msg = appName1 + "\n"
			+ appName2 + "\n"
			+ appNameShort + "\n"
			+ version + "\n\n"
			+ context.getString(R.string.copyright) + "\n"
			+ context.getString(R.string.copyright2) + "\n"
			+ context.getString(R.string.calrorel) + "\n"
			+ context.getString(R.string.calrorel2) + "\n"
			+ context.getString(R.string.calrorel_web) + "\n"
			+ context.getString(R.string.nstda) + "\n"
			+ context.getString(R.string.nstda2) + "\n"
			+ context.getString(R.string.nstda_web) + "\n\n"
			+ context.getString(R.string.source1) + "\n"
			+ context.getString(R.string.source2) + "\n\n"
			+ context.getString(R.string.thank1) + "\n"
			+ context.getString(R.string.thank2) + "\n"
			+ context.getString(R.string.thank3) + "\n"
			+ context.getString(R.string.thank4) + "\n"
			+ context.getString(R.string.thank5) + "\n"
			+ context.getString(R.string.thank6) + "\n"
			+ context.getString(R.string.thank7) + "\n"
			+ context.getString(R.string.thank8) + "\n";

		dialog.setMessage(msg);
		dialog.setPositiveButton("OK", null);

		// The message view can only be looked up after show has built the dialog, so show comes
		// before findViewById; the text is then centred.
		AlertDialog alert = dialog.show();
		TextView messageText = (TextView) alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		alert.show();
	
	}
	
}
