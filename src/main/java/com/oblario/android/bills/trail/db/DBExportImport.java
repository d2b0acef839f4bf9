/*
 * Backs up and restores the app's SQLite database by copying the whole file between the app's
 * private databases folder and external storage. Export copies at once, either to a fixed folder
 * at the external storage root or to the app's own external files folder. Restore first checks
 * that the source opens as a database holding the events table, then asks the user in a dialog,
 * and copies only when Yes is pressed. Every path reports its outcome with a Toast, and all
 * copying goes through copyFile.
 */
package com.oblario.android.bills.trail.db;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblario.android.bills.trail.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DBExportImport {

	public static final String TAG = DBExportImport.class.getName();

	/**
	 * DATA_DIRECTORY_DATABASE is built from this name, so backups and restores act on whichever
	 * file carries it.
	 */
	public static final String DATABASE_NAME  = "bills.db";
	/**
	 * checkDbIsValid queries this table to decide whether a file can be restored.
	 */
	public static final String DATABASE_TABLE = "events";
	public static final String PACKAGE_NAME   = "com.oblario.android.bills.trail";
	public static final String APP_NAME = "Bills Free";
	public static final String IMPORT_FILE_NAME = "Bills";

	/**
	 * Resolved once, when the class loads, as a folder named after APP_NAME at the external
	 * storage root.
	 */
	protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), APP_NAME);
	protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, IMPORT_FILE_NAME + ".db");
	/**
	 * Built by hand from the data directory, e.g. "/data" +
	 * "/data/com.oblario.android.bills.trail/databases/bills.db" when getDataDirectory returns
	 * /data.
	 */
	public static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/" + DATABASE_NAME);

	public static boolean exportDb(Context context) {

		// Checked first, so no file path is used while external storage is unmounted.
		if(!SdIsPresent()) {
			Toast.makeText(context, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return false;
		} 


		File dbFile = DATA_DIRECTORY_DATABASE;
		File exportDir = DATABASE_DIRECTORY;
		File file = new File(exportDir, IMPORT_FILE_NAME + ".db");


		// Creates the backup folder on the first export.
		if (!exportDir.exists())
		{
			exportDir.mkdirs();
		}



		try {
			// Does nothing if the backup already exists; copyFile then truncates it and writes the
			// current database over it.
			file.createNewFile();
			DBExportImport.copyFile(dbFile, file);
			Toast.makeText(context, R.string.backup_success, Toast.LENGTH_LONG).show();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.backup_error, Toast.LENGTH_LONG).show();
			return false;
		}

	}

	/**
	 * Returns true once the dialog is shown, not once the restore is done; the copy's outcome is
	 * reported only by a Toast from the Yes listener.
	 */
	public static boolean restoreDb(final Context context) {

		if(!SdIsPresent()) {
			Toast.makeText(context, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return false;
		}
		final File exportFile = DATA_DIRECTORY_DATABASE;
		final File importFile = IMPORT_FILE;

		// Existence is checked before validity, so a missing backup gets its message without any
		// attempt to open it.
		if (!importFile.exists()) {
			Toast.makeText(context, R.string.no_restore_file, Toast.LENGTH_LONG).show();
			return false;
		}

		// Validity is checked before prompting, so the dialog never offers to restore a file that
		// cannot be read.
		if (!checkDbIsValid(importFile, context)) {
			return false;
		}
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(true);
		Resources res = context.getResources();

		TextView text = (TextView) dialog.findViewById(R.id.title);
		TextView messageText = (TextView) dialog.findViewById(R.id.tvmessagedialogtext);
		Button cmdYes = (Button)dialog.findViewById(R.id.bmessageDialogYes);
		Button cmdNo = (Button)dialog.findViewById(R.id.bmessageDialogNo);

		text.setText(R.string.restore_title);
		messageText.setText(res.getString(R.string.restore_alert));
		cmdYes.setText(res.getString(R.string.yes));
		cmdNo.setText(res.getString(R.string.no));

		cmdYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the copy, which then runs on the UI thread inside the
				// click handler.
				dialog.dismiss();
				try {
					// The live database file is replaced whole by the backup's bytes.
					exportFile.createNewFile(); 
					copyFile(importFile, exportFile);
					Toast.makeText(context, R.string.restore_success, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(context, R.string.restore_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
		// if decline button is clicked, close the custom dialog
		cmdNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
			}
		});

		dialog.show();
		return true;



	}

	/**
	 * Attempt to open the given sqlite file as a database and then query the events table. 
	 * @param dbFile which file to test
	 * @return true if the db file could be read, otherwise false.
	 */
	protected static boolean checkDbIsValid(File dbFile, Context context) {
		try {
			// Opened read-only, so the check cannot change the file being tested; a file that is
			// not SQLite fails here with an SQLiteException.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			try {
				// A distinct query over all columns of the events table; if the table is missing
				// this throws, and the method returns false.
				Cursor cursor = db.query(true, DATABASE_TABLE, null,
						null, null, null, null, null, null);
				cursor.close();
			} finally {
				// The finally block closes the database even when the query throws, before the
				// outer catch runs.
				db.close();
			}
			return true;
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Database valid but not the right type");
			Toast.makeText(context, R.string.no_restore_file, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}catch (SQLiteException e) {
			Log.d(TAG, "Database file is invalid.");
			Toast.makeText(context, R.string.no_restore_file, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			Log.d(TAG, "checkDbIsValid encountered an exception");
			Toast.makeText(context, R.string.no_restore_file, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies the origionFile to the destFile.
	 * @throws IOException
	 */
	private static void copyFile(File origionFile, File destFile) throws IOException {
		// The source is opened before the try, so if opening the destination throws, the finally
		// block still closes the source.
		FileChannel src = new FileInputStream(origionFile).getChannel();
		FileChannel dst = null;
		try {
			dst = new FileOutputStream(destFile).getChannel();
			// Copies from offset 0 for the source's full size in one transferTo call.
			src.transferTo(0, src.size(), dst);
		} catch (IOException e) {
			throw e;
		} finally {
			if (src != null) {
				src.close();
			}       
			if (dst != null) {
				dst.close();
			}
		}
	}

	/**
	 * True only for the fully mounted state; a read-only mount or no storage gives false.
	 */
	public static boolean SdIsPresent() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}


	/**
	 * Gives a path such as <external files dir>/Bills Free.db, named from APP_NAME rather than
	 * IMPORT_FILE_NAME.
	 */
	public static File getAppDataDirectoryDBFile(Context context) {
     File file = context.getExternalFilesDir(null);
    return new File( file.getPath() + File.separator + APP_NAME + ".db");

	}

	/**
	 * showMessage hides only the success Toast; the missing-storage and error Toasts always show.
	 */
	public static boolean exportDbToAppDataDirectory(Context context, boolean showMessage) {

		if(!SdIsPresent()) {
			Toast.makeText(context, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			return false;
		} 


		File dbFile = DATA_DIRECTORY_DATABASE;
		File fp = getAppDataDirectoryDBFile(context);

		try {
			// Creates the target only if missing; an existing one is overwritten by copyFile.
			if (!fp.exists()) fp.createNewFile();
			DBExportImport.copyFile(dbFile, fp);
			if (showMessage)Toast.makeText(context, R.string.backup_success, Toast.LENGTH_LONG).show();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.backup_error, Toast.LENGTH_LONG).show();
			return false;
		}

	}
	
	/**
	 * The caller chooses the source file; a missing or unreadable file fails checkDbIsValid, and
	 * the method returns without showing the dialog.
	 */
	public static void restoreDBFromAppDataDirectory(File restoreDbFile, final Context context) {
		
		if (!checkDbIsValid(restoreDbFile, context)) {
			Toast.makeText(context, R.string.no_restore_file, Toast.LENGTH_LONG).show();
			return;
		}
		final File exportFile = DATA_DIRECTORY_DATABASE;
		final File importFile = restoreDbFile;
		
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(true);
		Resources res = context.getResources();

		TextView text = (TextView) dialog.findViewById(R.id.title);
		TextView messageText = (TextView) dialog.findViewById(R.id.tvmessagedialogtext);
		Button cmdYes = (Button)dialog.findViewById(R.id.bmessageDialogYes);
		Button cmdNo = (Button)dialog.findViewById(R.id.bmessageDialogNo);

		text.setText(R.string.restore_title);
		messageText.setText(res.getString(R.string.restore_alert));
		cmdYes.setText(res.getString(R.string.yes));
		cmdNo.setText(res.getString(R.string.no));

		// Same confirm-then-copy flow as restoreDb, writing over the live database file.
		cmdYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					exportFile.createNewFile(); 
					copyFile(importFile, exportFile);
					Toast.makeText(context, R.string.restore_success, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(context, R.string.restore_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});
		// if decline button is clicked, close the custom dialog
		cmdNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
			}
		});

		// Returns straight after showing; the restore happens only if the user later presses Yes.
		dialog.show();
	}



}
