/*
 * Backup screen that lists database files in the app's internal files directory. onCreate builds
 * the adapter, asks for storage permission and, if the permission is held, copies each file from a
 * fixed external folder unless a file of that name is already inside. loadFiles runs on every
 * resume and after a granted permission, and rebuilds the list from the sorted .db names.
 * DoBackUp, or a pending backup when permission is granted, opens the DatabaseBackup name dialog.
 */
package valnorix.consumodecombustivel;

import app.backup.DatabaseBackup;
import app.backup.FileListAdapter;
import app.backup.StoragePermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BackUp extends AppCompatActivity {

	private List files = new ArrayList();
	private FileListAdapter filesAdapter;
	private File internalDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_up);
		getSupportActionBar().setTitle(getString(R.string.backup));


		internalDir = getFilesDir();
		ListView listView = (ListView) findViewById(R.id.listBackups);
		filesAdapter = new FileListAdapter(this,R.layout.linha_layout3,files);
		listView.setAdapter(filesAdapter);

		// The copy below runs only in onCreate, so a permission granted through this request takes
		// effect at the next creation; the permission callback only reloads the list.
		StoragePermissions.ensureStoragePermission(BackUp.this);
		if (StoragePermissions.hasStoragePermission(this)) {

			// Copy backups from the external folder into internal storage when missing there
			File externalDir = new File("/sdcard/Example-Apps/" + getResources().getString(R.string.app_name));

			if (externalDir.exists()) {

				File[] externalFiles = externalDir.listFiles();
				// null when the folder cannot be listed; nothing is copied then.
				if (externalFiles == null) externalFiles = new File[0];

				for (File file : externalFiles) {


					File newFile = new File(internalDir, file.getName());

					try {
						// Existing names are skipped: an external car.db is not copied over an
						// internal car.db even when their contents differ.
						if (!newFile.exists()) {
							copyFile(file, newFile);
						}
					} catch (IOException ignored) {
						// A partial copy is removed, so it is not listed and is copied again later.
						newFile.delete();


					}

				}


			}

		}


	}




	/**
	 * When true, a granted permission result opens the backup name dialog once and then resets it.
	 */
	boolean pendingBackup = false;

	public void DoBackUp(View view) {

		new DatabaseBackup(this).showNameDialog(null);
	}



	public void copyFile(File src, File dst) throws IOException {
		if (!dst.getParentFile().exists())
			dst.getParentFile().mkdirs();

		if (!dst.exists()) {
			dst.createNewFile();
		}

		FileChannel inChannel = null, outChannel = null;
		try {
			// Closing each channel in finally also closes the stream it came from.
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();

			outChannel.transferFrom(inChannel, 0, inChannel.size());

		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults array, as when the request is interrupted, counts as
				// denied.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (pendingBackup) {
						internalDir.mkdirs();
						new DatabaseBackup(this).showNameDialog(null);
						pendingBackup = false;
					}
					loadFiles();

				} else {
					Toast.makeText(this, getResources().getString(R.string.featureNoPermission), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	public void loadFiles() {

		filesAdapter.clear();


		if (internalDir.exists()) {

			File[] internalFiles = internalDir.listFiles();



			if (internalFiles != null) {


				// Sorts the array in place; the returned reference is ignored.
				sortByName(internalFiles);
				for (File file : internalFiles) {

					// This is a substring test, so names like x.db.bak also match.
					if (file.getName().contains(".db")) {
						filesAdapter.add(file);

					}

				}

			}

		} else {
			internalDir.mkdirs();

		}
		filesAdapter.notifyDataSetChanged();

	}

	private File[] sortByName(File[] files) {
		// String.compareTo orders by character code, so upper case sorts first: B.db comes before
		// a.db.
		Arrays.sort(files, new Comparator() {
			public int compareNames(File file1, File file2) {
				return file1.getName().compareTo(file2.getName());
			}

			@Override
			public int compare(Object file1, Object file2) {
				return compareNames((File) file1, (File) file2);
			}
		});

		return files;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFiles();

	}

}
