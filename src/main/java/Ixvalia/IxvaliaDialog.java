/*
 * Shows dialogs on a stored Activity and hands the user's answers to native code through
 * nativeGotRequesterAnswer and nativeGotTextEntry. initDialogs must run before any open method,
 * since every dialog is built on mActiv; it also clears QuitRequester. When QuitRequester is true,
 * the yes/no dialog acts as a quit prompt: yes finishes the activity and neither button reports to
 * native code. The progress dialog is kept in mProgress so that closeProgressDialog can dismiss
 * it.
 */
package Ixvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

// ========================================
// Functionality which pops-up a dialog requiring user input
// (used normally to send events back to game)
// ========================================

public class IxvaliaDialog {

	private static Activity  mActiv = null;
	private static AlertDialog mDialog = null;
	private static ProgressDialog mProgress = null;
	private static EditText mEditText = null;
	
	// Application can choose to fill this out...
	public static Boolean QuitRequester = false;
	public static int Resource_icon = -1;
	
	public void initDialogs(Activity Activ) {
		mActiv = Activ;
		QuitRequester = false;
	}
	
	/**
	 * The positive button answers 0 and the negative answers 1. The dialog cannot be cancelled, so
	 * one of the two buttons always ends it.
	 */
	public static void openAlertRequester(String title, String question, String positive, String negative) {
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(mActiv);
		alt_bld.setMessage(question);
		alt_bld.setCancelable(false);
		alt_bld.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MandLog.dbgmsg("User Pressd Yes.");
					if(QuitRequester) {
						MandLog.dbgmsg("Quit Requester.. finish()");
						mActiv.finish();
					} else
						nativeGotRequesterAnswer(0);
				}
		});
		
		alt_bld.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MandLog.dbgmsg("User Pressd No.");
				if(!QuitRequester)
					nativeGotRequesterAnswer(1);
				dialog.cancel();
			}
		});
		
		mDialog = alt_bld.create();
		mDialog.setTitle(title);
		mDialog.setIcon(Resource_icon);
		mDialog.show();
	}
	
	public static void openNameRequester(String title, String question, String text) {
		AlertDialog.Builder name_bld = new AlertDialog.Builder(mActiv);
		name_bld.setTitle(title);
		name_bld.setMessage(question);
		 
		// Set an EditText view to get user input 
		mEditText = new EditText(mActiv);
		mEditText.setText(text);
		mEditText.setSingleLine(true);
		mEditText.setMaxLines(1);
		mEditText.setMaxWidth(200);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		name_bld.setView(mEditText);
		
		name_bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
				String newname = mEditText.getText().toString();
				MandLog.dbgmsg("GotTextEntry (OK): '" + newname + "'");
				nativeGotTextEntry(newname);
		    }
		});
		
		// There is no negative button, so cancelling, for example with the back key, is the only
		// other way out, and it sends "No Name" instead of the typed text.
		name_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				MandLog.dbgmsg("OnCancel!");

				nativeGotTextEntry("No Name");
			}
		});
		
		name_bld.show(); 
	}
	
	public static void openProgressDialog(String title, String message) {
		mProgress = new ProgressDialog(mActiv);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		// FLAG_NOT_FOCUSABLE keeps the progress window from taking input focus, so the window
		// behind it keeps receiving key input.
		mProgress.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		mProgress.show();
	}
	
	public static void closeProgressDialog() {
    	if(mProgress != null)
    	{
			MandLog.dbgmsg("mProgress.dismiss()");
    		mProgress.dismiss();
    		// Cleared after dismissal so that repeated close calls do nothing.
    		mProgress = null;
			MandLog.dbgmsg("********** <<<< CLOSE_PROGRESS");
    	}
	}
	
	/* Implemented in native code. */
	private native static void nativeGotRequesterAnswer(int answer);
	private native static void nativeGotTextEntry(String text);
}
