/*
 * Scans the whole external storage tree in the background for files whose names end in none of a
 * fixed set of document, archive, image, audio and video extensions, and lists their absolute
 * paths. Each finished scan builds a new adapter, and a non-empty result becomes the static
 * array_data_With_ads. showSelectButton reads the adapter's checked items to show a counter on the
 * floating delete button and the selection count in the title. Confirming deletion deletes each
 * checked path, asks the media scanner to rescan it, and rescans storage after 500 ms. Every
 * onResume requests a banner and builds a new interstitial manager, and back navigation goes
 * through that manager.
 */
package com.syviza.tools.storagespace.nb.galleryData;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.galleryData.Adapter.GalleryOtherFilesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryOthersActivity extends AppCompatActivity {

	/**
	 * Assigned the current instance in SetView; being static, it keeps whichever instance was
	 * assigned last.
	 */
	static GalleryOthersActivity other_files_activity;

	/**
	 * Replaced by each non-empty scan result; an empty scan leaves the previous contents in place.
	 */
	public static List<Object> array_data_With_ads = new ArrayList<>();

	/****UI Views for the Screen *****/
	Toolbar toolbar;
	TextView txt_actionTitle;

	LinearLayout lin_loading;
	TextView txt_loading_message;
	TextView lbl_no_data;

	CounterFab fab_delete;

	GalleryOtherFilesAdapter List_Other_Adapter;
	/**
	 * Static, so it holds the view found by the most recent initViews call.
	 */
	private static RecyclerView galleryImagesListview;

	/**
	 * Written on the background thread: doInBackground replaces it and findFiles appends every
	 * match into it.
	 */
	private List<Object> list_doc_data;

	/*** App Ads Manager for AdMob ***/
	MyInterstitialAdsManager interstitialAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetView();
	}

	private void SetView() {
		setContentView(R.layout.activity_gallery_docs);
		other_files_activity = GalleryOthersActivity.this;

		EUGeneralHelper.is_show_open_ad = true;

		/****Reset the VM policy to an empty one (no file Uri exposure checks)******/
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); 
		// StrictMode.setVmPolicy applies to the whole process, not only this screen.
		StrictMode.setVmPolicy(builder.build());

		lbl_no_data = findViewById(R.id.lbl_no_data_files);
		// Shown only when a scan returns no paths.
		lbl_no_data.setVisibility(View.GONE);

		lin_loading = findViewById(R.id.line_lottie_anim_view);
		lin_loading.setVisibility(View.GONE);

		txt_loading_message = findViewById(R.id.lbl_loading_message);
		txt_loading_message.setText(getResources().getString(R.string.lbl_loading_files));

		ToolBarSetup();
		initViews();
	}

	private void initViews() {

		list_doc_data = new ArrayList<>();

		galleryImagesListview = findViewById(R.id.galleryImagesListview);
		galleryImagesListview.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(GalleryOthersActivity.this);
		galleryImagesListview.setLayoutManager(layoutManager);

		fab_delete = findViewById(R.id.fab);
		// Stays hidden until showSelectButton finds checked items.
		fab_delete.hide();

		fab_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Delete_File_Dialog();
			}
		});

		FillDataProcess();
	}

	private void Delete_File_Dialog() {
		// onAny fires for every button, so the check inside limits deletion to the positive
		// button; "No" deletes nothing.
		new MaterialDialog.Builder(this).title("Are you sure?").content("Won't be able to recover this file!").positiveText("Yes, delete it !").negativeText("No").onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				// Compares the enum constant's name, which matches only DialogAction.POSITIVE.
				if (which.name().equals("POSITIVE")) {
					Delete_Images();
				}
			}
		}).show();
	}

	private void Delete_Images() {

		fab_delete.hide();
		// The counter is reset before deleting so it never shows a stale count.
		fab_delete.setCount(0);
		final ArrayList<Object> deletedata = List_Other_Adapter.getCheckedItems();
		// Every checked item must be a String path; copying into a String array throws
		// ArrayStoreException for any other element type.
		final String[] items = deletedata.toArray(new String[deletedata.size()]);

		for (int i = 0; i < items.length; i++) {
			Log.d("string is", items[i]);
			File file = new File(items[i]);
			// The scan broadcast below is sent whether or not the delete succeeded, and the later
			// rescan shows what actually remains.
			file.delete();
			// Asks the media scanner to rescan the path so the media store updates its entry for
			// the file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(items[i]))));
		}

		// The no-argument Handler posts to this thread's looper, here the main one;
		// FillDataProcess only starts the scan, and the new adapter arrives in onPostExecute,
		// which calls showSelectButton again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FillDataProcess();
				showSelectButton();
			}
		}, 500);
	}

	public void showSelectButton() {
		// Needs List_Other_Adapter to be set, which happens in the first onPostExecute; with 3
		// checked items the title reads "3 - Files Selected" and the counter shows 3, while with 0
		// the button hides and the header text returns.
		ArrayList<Object> selected = List_Other_Adapter.getCheckedItems();
		if (selected.size() > 0) {
			fab_delete.show();
			txt_actionTitle.setText(selected.size() + " - Files Selected");
		} else {
			fab_delete.hide();
			txt_actionTitle.setText(getResources().getString(R.string.lbl_header_files));
		}
		fab_delete.setCount(selected.size());
	}

	/***Show Loading View******/
	private void ShowLoadingView() {
		if (lin_loading != null) {
			lin_loading.setVisibility(View.VISIBLE);
		}
	}

	/***Hide Loading View******/
	private void HideLoadingView() {
		if (lin_loading != null) {
			lin_loading.setVisibility(View.GONE);
		}
	}

	private void ToolBarSetup() {
		toolbar = findViewById(R.id.toolbar_set_mode);
		txt_actionTitle = findViewById(R.id.tool_txt_title);
		txt_actionTitle.setText(getResources().getString(R.string.lbl_header_files));
		ImageView img_back = findViewById(R.id.tool_image_back);

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AnimationUtils.loadAnimation(GalleryOthersActivity.this, R.anim.view_push));
				GalleryOthersActivity.this.onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	private void FillDataProcess() {
		// Each call starts a new task; with the default serial executor, overlapping calls queue
		// rather than run together.
		new GetDataTask(GalleryOthersActivity.this).execute();
	}

	/*** Get All Files From the Device Storage *****/
	private class GetDataTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * The activity passed in, later handed to each new adapter.
		 */
		private Context context;

		public GetDataTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingView();
		}

		@Override
		protected List<Object> doInBackground(Void... voids) {
			// A new list for each scan: findFiles appends into this field, and the shown adapter
			// holds the previous scan's list.
			list_doc_data = new ArrayList<>();
			// findFiles returns the same field it appends to, so this assignment keeps the list
			// that was just created.
			list_doc_data = findFiles(Environment.getExternalStorageDirectory());
			return list_doc_data;
		}

		@Override
		protected void onPostExecute(List<Object> files) {
			super.onPostExecute(files);
			// With no paths found, the no-data label and an empty adapter are shown.
			if (files.size() == 0) {
				lbl_no_data.setVisibility(View.VISIBLE);
				List_Other_Adapter = new GalleryOtherFilesAdapter(context, files);
				galleryImagesListview.setAdapter(List_Other_Adapter);
				showSelectButton();
				HideLoadingView();
			} else {
				lbl_no_data.setVisibility(View.GONE);
				// on reload the static list is the previous scan's, emptied as it is replaced
				if (GalleryOthersActivity.array_data_With_ads != files) {
					GalleryOthersActivity.array_data_With_ads.clear();
				}
				// The static field now refers to the same list the new adapter shows.
				GalleryOthersActivity.array_data_With_ads = files;

				/****Final adapter of all other files ******/
				List_Other_Adapter = new GalleryOtherFilesAdapter(context, files);
				// setAdapter drops the previous adapter, so the list now shows only this scan's
				// paths.
				galleryImagesListview.setAdapter(List_Other_Adapter);
				showSelectButton();
				HideLoadingView();
			}
		}

		/**
		 * Depth-first recursion: subdirectories are descended into and files are appended to
		 * list_doc_data, so the return value of the recursive call is not needed; listFiles
		 * returns null for unreadable entries, which are skipped.
		 */
		public List<Object> findFiles(File directory) {
			File[] list = directory.listFiles();

			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].isDirectory()) {
						findFiles(list[i]);
					} else if (!list[i].getName().endsWith(".zip") && !list[i].getName().endsWith(".doc") && !list[i].getName().endsWith(".pdf") && !list[i].getName().endsWith(".rtf") && !list[i].getName().endsWith(".tex") && !list[i].getName().endsWith(".txt") && !list[i].getName().endsWith(".wks") && !list[i].getName().endsWith(".wpd") && !list[i].getName().endsWith(".jar") && !list[i].getName().endsWith(".ppt") && !list[i].getName().endsWith(".pptx") && !list[i].getName().endsWith(".xls") && !list[i].getName().endsWith(".xlsx") && !list[i].getName().endsWith(".rar") && !list[i].getName().endsWith(".docx") && !list[i].getName().endsWith(".wav") && !list[i].getName().endsWith(".mp3") && !list[i].getName().endsWith(".jpg") && !list[i].getName().endsWith(".jpeg") && !list[i].getName().endsWith(".png") && !list[i].getName().endsWith(".3gp") && !list[i].getName().endsWith(".mpg") && !list[i].getName().endsWith(".mpeg") && !list[i].getName().endsWith(".mpe") && !list[i].getName().endsWith(".mp4") && !list[i].getName().endsWith(".avi")) {
						// endsWith is case-sensitive, so "notes.txt" is filtered out while
						// "PHOTO.JPG" is listed.
						list_doc_data.add(list[i].getAbsolutePath().toString());
					}
				}
			}
			// Returns the shared field, the same list every recursive call has been filling.
			return list_doc_data;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the banner and the interstitial manager are set up again each
		// time the screen returns.
		AdMobConsent();
	}

	private void AdMobConsent() {
		LoadBannerAd();
		LoadInterstitialAd();
	}

	/*** Show Banner Ads on Device Screen ****/
	private void LoadBannerAd() {
		RelativeLayout adMobView = findViewById(R.id.ad_layout);
		AdNetworkClass.ShowBannerAd(GalleryOthersActivity.this, adMobView);
	}

	/*** Show Interstitial Ads on Device Screen ****/
	private void LoadInterstitialAd() {
		// Replaces any earlier manager; both callbacks close the screen through BackScreen, and
		// success clears is_show_interstitial_ad while failure sets it.
		interstitialAdManager = new MyInterstitialAdsManager(GalleryOthersActivity.this) {
			@Override
			public void onSuccessInterstitialAd() {
				BackScreen();
				EUGeneralHelper.is_show_interstitial_ad = false;
			}

			@Override
			public void onFailedInterstitialAd() {
				EUGeneralHelper.is_show_interstitial_ad = true;
				BackScreen();
			}
		};
	}

	@Override
	public void onBackPressed() {

		// With a manager, closing is left to its callbacks: after the ad, or at once when none
		// shows. With none, the screen closes immediately.
		if (interstitialAdManager != null) {
			interstitialAdManager.ShowInterstitialAd(GalleryOthersActivity.this);
			// Returning here leaves closing to the manager's callbacks instead of the default back
			// handling.
			return;
		} else {
			BackScreen();
			// Set after BackScreen has already called finish.
			EUGeneralHelper.is_show_interstitial_ad = true;
		}

		// The default back handling follows when there is no manager.
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	private void BackScreen() {
		// Set before finish so the flag is in place as the screen closes.
		EUGeneralHelper.is_show_open_ad = true;
		finish();
		// Passing 0, 0 turns off the close transition animation.
		overridePendingTransition(0, 0);
	}
}
