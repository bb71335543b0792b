/*
 * Shows one folder of device storage at a time in a list and lets the user open entries by type,
 * check rows, and copy, cut, paste, rename, share, delete, inspect or create entries. FileOper
 * holds the current folder; updateListView lists it on a worker thread and posts the result to
 * mHandler, which copies it into mPopulateList and rebinds FileAdapter on the main thread. Checked
 * rows are kept by position in the adapter, and showSelectButton turns them into flag fields that
 * onCreateOptionsMenu reads. Copy and cut only record the checked items and their folder; a paste
 * task then writes them into whatever folder is current.
 */
package com.syviza.tools.storagespace.nb.fileManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.EUGeneralClass;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.fileManager.oper.FileOper;
import com.syviza.tools.storagespace.nb.fileManager.oper.ImageLoadTask;
import com.syviza.tools.storagespace.nb.fileManager.util.LinuxShell;
import com.syviza.tools.storagespace.nb.fileManager.util.ToastUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilaManager_MainActivity extends AppCompatActivity {
    /**
     * Set to the instance being created in onCreate; being static, it is shared by every instance
     * and holds the last one created.
     */
    public static FilaManager_MainActivity ActivityContext;
    public static final int MEDIA_TYPE_VIDEO = 3;
    public static final int REQUEST_DIRECTORY = 0;
    /**
     * Chunk size in bytes for the buffered copies in copyToDirectory and moveToDirectory;
     * copyDirectoryOneLocationToAnotherLocation uses its own 1024-byte buffer instead.
     */
    private static final int BUFFER = 2048;
    ActionBar actionBar;
    Dialog ad_copy_paste_Dialog;
    Dialog ad_unhide_Dialog;
    AdRequest banner_adRequest;
    ListView d_list;
    Dialog delete_Dialog;
    Button delete_no;
    Button delete_yes;
    Button dialog_cancel;
    Button dialog_no;
    Button dialog_paste;
    TextView dialog_txt_path;
    Button dialog_yes;
    File extStore;
    CounterFab fab;
    AdRequest interstitial_adRequest;
    MenuItem item_paste;
    MenuItem item_share;
    /**
     * Row index into mPopulateList that the paste button of Copy_Paste_Dialog reads; it must be
     * below the list's size when that button is pressed.
     */
    int sel_position;

    PFileAdapter pAdapter;
    private FileOper pFileOper;
    RelativeLayout rel_ad_layout;
    Dialog rename_file_Dialog;
    Button rename_file_no;
    Button rename_file_yes;

    TextView txt_actionTitle;
    /**
     * The four flags here are written together by showSelectButton and only take effect when
     * onCreateOptionsMenu runs again after invalidateOptionsMenu.
     */
    public int mState = 0; // 0= None, 1 multiselect
    public int mShow_Menu = 0; // 0 no item selection, 1 item selected
    public int mShow_info = 0; // 0 nothing, 1=info
    public int mShow_share = 0; // 0 Hidden, 1 Shown
    /**
     * Values for mCurrentMode. In NORMAL_MODE a row tap opens the entry; in ACTION_MODE it adds
     * the entry to, or removes it from, mFileOper.mMultiSelectData instead.
     */
    private static final int NORMAL_MODE = 16;
    private static final int ACTION_MODE = 17;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    final private static int NEW_PICTURE = 1;
    private Uri fileUri;
    private static final int SELECT_PHOTO = 2;
    public static final int SELECT_VIDEO_REQUEST = 4;
    public static ArrayList<String> listSelectPaht = new ArrayList<>();
    private TextView tv_current_path;
    /**
     * Static handle set to the resumed instance in onResume and passed to
     * EUGeneralClass.DoConsentProcess.
     */
    public static Activity activity = null;
    private ListView mListView;
    private FileOper mFileOper;
    /**
     * Listing that both adapters draw from. It is null before the first load finishes, which
     * getCount, ClickOnItemList and the item click listener check; it is replaced only on the main
     * thread, inside mHandler.
     */
    private List<FileInfo> mPopulateList;
    private FileAdapter mAdapter;
    private OnFileItemClickListener mItemClickListener;
    private int mCurrentMode = NORMAL_MODE;
    /**
     * Armed by the first back press at the root folder; while it is true, a back press at the root
     * leaves the screen instead of showing the quit hint.
     */
    private boolean isAgainBackKey = false;
    /**
     * When true, the next successful load also writes the folder path into tv_current_path and
     * scrolls to the first row, then the flag is cleared. Folder changes and the first resume set
     * it; plain reloads leave the path label and scroll position alone.
     */
    private boolean isAllUpdate = false; // 是否完全更新数据
    /**
     * msg.what codes handled by mHandler; updateListView sends the first two.
     */
    private static final int LOAD_FAIL = 0;
    private static final int LOAD_SUCCESS = 1;
    private static final int DELETE_FAIL = 2;
    /**
     * Folder the pending copy or cut items were taken from. The paste tasks join it with each
     * item's name to find the source, so it has to be recorded at copy or cut time, before the
     * user browses elsewhere.
     */
    String Copy_Dir;
    String Cut_Dir;
    /**
     * Selects the paste task: true after Copy_File, false after Cut_File, which makes Paste_File
     * run Cut_Paste_Asynk.
     */
    boolean copy = false;
    /**
     * True from Copy_File or Cut_File until a paste finishes or the list is refreshed; while it is
     * true and nothing is checked, onCreateOptionsMenu shows menu item 4.
     */
    boolean cut_copy_process = false;

    boolean onbackad, go;
    Typeface font_type;
    /**
     * Progress dialog shared by both paste tasks: shown in onPreExecute and cancelled in
     * onPostExecute, both on the main thread.
     */
    SimpleArcDialog mDialog;
    /**
     * Lists captured from getCheckedItems at copy or cut time. getCheckedItems builds a new list
     * on each call, so checking other rows later does not change what will be pasted.
     */
    ArrayList<FileInfo> selectedCutItems, selectedCopyItems;
    MaterialEditText new_name_edit;

    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage runs there
     * even though updateListView posts from a worker thread; that is what lets it touch the
     * adapter and views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_FAIL:
                    break;
                case LOAD_SUCCESS:
                    // The listing is taken from mFileOper before notifyDataSetChanged so getCount
                    // and getView see the new entries in the same pass.
                    mPopulateList = mFileOper.getDataSource();
                    mAdapter.notifyDataSetChanged();
                    if (isAllUpdate) {
                        String[] currentDirSplit = mFileOper.getCurrentDir().split("/");
                        int splitCount = currentDirSplit.length;
                        tv_current_path.setText(mFileOper.getCurrentDir());
                        mListView.setSelection(0);
                        // Inside this branch the flag is true, so this sets it back to false.
                        isAllUpdate = !isAllUpdate;
                    }
                    break;
                case DELETE_FAIL:
                    ToastUtils.show(FilaManager_MainActivity.this, R.string.tips_remove_finished);
                    break;
            }
        }
    };
    File rootsd = Environment.getExternalStorageDirectory();
    private String m_chosenDir = "";
    private boolean m_newFolderEnabled = true;


    /*** Start : Core Functions */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.filemanager_activity_main);
        // The toolbar must be installed before anything reads actionBar.
        setUpActionBar();
        ActivityContext = this;
        // Chooses the root from AppHelper.Internal_Click: 0 is primary external storage, 1 is the
        // first removable volume found (primary storage when none is), and 2 is the public
        // Downloads folder. extStore is also the boundary where OnBackSelect stops, so it must be
        // set before mFileOper is built from it.
        switch (AppHelper.Internal_Click) {
            case 0:
                extStore = Environment.getExternalStorageDirectory();
                break;
            case 1:
                String[] list = getExternalStorageDirectories();
                extStore = list.length > 0 ? new File(list[0]) : Environment.getExternalStorageDirectory();
                break;
            case 2:
                extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                break;
        }

        // FileOper starts at the chosen root. No listing is made here; onResume, which runs after
        // onCreate, starts the first updateListView with isAllUpdate set because mPopulateList is
        // still null.
        mFileOper = new FileOper(extStore.toString());

        // initData must run before initView: initView hands mAdapter and mItemClickListener to the
        // ListView, which would otherwise receive nulls.
        initData();
        initView();

        // The floating button stays hidden with a zero count until Copy_File or Cut_File shows it
        // with the number of items waiting; tapping it pastes just as the menu's paste item does.
        fab = findViewById(R.id.fab);
        fab.hide();
        fab.setCount(0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Paste_File();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_file, menu);
        // Paste and share items are kept so Copy_File, Cut_File, the paste tasks and
        // Refresh_File_List can toggle paste directly between menu rebuilds.
        item_paste = menu.findItem(R.id.action_paste);
        item_share = menu.findItem(R.id.action_share);
        // Items are addressed by their position in R.menu.action_file, so reordering that resource
        // changes what each line shows. With a checked row every item except index 4 is shown;
        // without one only 6, 8 and 10 show, plus 4 while a copy or cut waits to be pasted.
        if (mState == 1) {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(true);
            menu.getItem(3).setVisible(true);
            menu.getItem(4).setVisible(false);
            menu.getItem(5).setVisible(true);
            menu.getItem(6).setVisible(true);
            menu.getItem(7).setVisible(true);
            menu.getItem(8).setVisible(true);
            menu.getItem(9).setVisible(true);
            menu.getItem(10).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(true);
            menu.getItem(7).setVisible(false);
            menu.getItem(8).setVisible(true);
            menu.getItem(9).setVisible(false);
            menu.getItem(10).setVisible(true);

            if (cut_copy_process) {
                menu.getItem(4).setVisible(true);
            } else {
                menu.getItem(4).setVisible(false);
            }
        }

        // This block runs last and overrides the one above. Items 7 and 9 stay only when exactly
        // one row is checked, and item 0 only when that row is not a folder. Example: two files
        // checked gives mState 1 and mShow_info 0, so 0, 7 and 9 end up hidden.
        if (mShow_info == 1) {
            menu.getItem(7).setVisible(true);
            menu.getItem(9).setVisible(true);
            if (mShow_share == 1) {
                menu.getItem(0).setVisible(true);
            }
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(7).setVisible(false);
            menu.getItem(9).setVisible(false);
        }
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; it goes to OnBackSelect instead of super, so back
        // steps up a folder rather than closing the screen, while other keys keep their default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        OnBackSelect();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case dispatches and breaks; the result of super is returned for every item.
        switch (item.getItemId()) {
            case R.id.action_share:
                Share_File();
                break;
            case R.id.action_rename:
                Rename_File();
                break;
            case R.id.action_copy:
                Copy_File();
                break;
            case R.id.action_paste:
                Paste_File();
                break;
            case R.id.action_cut:
                Cut_File();
                break;
            case R.id.action_delete:
                Delete_File_Dialog();
                break;
            case R.id.action_refresh:
                Refresh_File_List();
                break;
            case R.id.action_info:
                File_Info_Dialog();
                break;
            case R.id.action_exit:
                onbackad = true;
                finish();
                break;
            // The toolbar's up arrow, enabled in setUpActionBar, is treated the same as the back
            // key.
            case android.R.id.home:
                OnBackSelect();
                break;
            // Marks every position of the current listing as checked and redraws the rows.
            case R.id.action_selectAll:
                mAdapter.select_All(true);
                break;
            case R.id.menu_create_folder:
                // The new folder goes into the folder being shown.
                Create_New_Folder(this, mFileOper.getCurrentDir());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*** END : Core Functions*/


    /*** START : Menu Items */
    private void Share_File() {

        // Uses the first checked row. getCheckedItems collects rows in list order, so with several
        // rows checked this is the topmost one.
        FileInfo temp = mAdapter.getCheckedItems().get(0);

        // The absolute path is rebuilt from the current folder and the row's name; Share_Dialog
        // turns it into a content URI.
        Share_Dialog(this, mFileOper.getCurrentDir() + "/" + temp.getFileName());
    }

    private void Rename_File() {

        // The first checked row, as in Share_File. The full path is what gets renamed; the bare
        // name prefills the dialog so renameTarget can compare the typed name against the old
        // extension.
        FileInfo temp = mAdapter.getCheckedItems().get(0);

        Open_Rename_Dialog(this, mFileOper.getCurrentDir() + "/" + temp.getFileName(), temp.getFileName());
    }

    private void Copy_File() {
        // Nothing is copied yet; this records what and from where. Copy_Dir is captured now
        // because the paste task joins it with each name later, after the user may have moved to
        // another folder. Example: three checked rows show the button with count 3.
        copy = true;
        cut_copy_process = true;
        selectedCopyItems = mAdapter.getCheckedItems();
        Copy_Dir = mFileOper.getCurrentDir();
        item_paste.setVisible(true);
        fab.show();
        fab.setCount(selectedCopyItems.size());
    }

    private void Paste_File() {
        // Both tasks write into mFileOper.getCurrentDir() as read when they run, so the
        // destination is whatever folder is open at paste time. The string argument is not read by
        // either task.
        if (copy) {
            new Copy_Paste_Asynk(this).execute("");
        } else {
            new Cut_Paste_Asynk(this).execute("");
        }
    }

    private void Cut_File() {
        // Same bookkeeping as Copy_File, but for a move; copy false makes Paste_File choose
        // Cut_Paste_Asynk.
        copy = false;
        cut_copy_process = true;
        selectedCutItems = mAdapter.getCheckedItems();
        Cut_Dir = mFileOper.getCurrentDir();
        item_paste.setVisible(true);
        fab.show();
        fab.setCount(selectedCutItems.size());
    }

    private void Delete_File_Dialog() {
        // onAny fires for either button; which.name() is the DialogAction constant's name, so only
        // the positive button reaches Delete_Images.
        new MaterialDialog.Builder(this).title("Are you sure?").content("Won't be able to recover this file!").positiveText("Yes, delete it !").negativeText("No").onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which.name().equals("POSITIVE")) {
                    Delete_Images();
                }
            }
        }).show();
    }

    private void Delete_Images() {
        // Deletes each checked entry with its contents and sends its path to the media scanner, so
        // media listings can drop the removed files. The list reloads after 500 ms; the selection
        // is cleared because positions change after the reload.
        ArrayList<FileInfo> selectedItems = mAdapter.getCheckedItems();
        for (int i = 0; i < selectedItems.size(); i++) {
            FileInfo temp = selectedItems.get(i);
            String path = mFileOper.getCurrentDir() + "/" + temp.getFileName();
            File file = new File(path);
            // deleteRecursive removes children before their folder, because File.delete fails on a
            // non-empty directory.
            deleteRecursive(file);
            // The scan request uses the path that was just deleted, so the media index can drop
            // it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        mAdapter.removeSelection();
        // A Handler made here is bound to the thread this runs on, the main thread, so the delayed
        // reload starts from there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateListView();
            }
        }, 500);
    }

    /**
     * Drops any pending copy or cut and the selection, then reloads the folder.
     * invalidateOptionsMenu comes last so the rebuilt menu sees cut_copy_process false and hides
     * paste.
     */
    private void Refresh_File_List() {
        cut_copy_process = false;
        mAdapter.removeSelection();
        Copy_Dir = "";
        Cut_Dir = "";
        item_paste.setVisible(false);
        fab.hide();
        fab.setCount(0);
        updateListView();
        invalidateOptionsMenu();
    }

    private void File_Info_Dialog() {
        // Reads the first checked row. For a folder the size value is followed by the
        // R.string.files text, as in the list rows but with a space; the type line is the enum
        // constant's name.
        FileInfo temp = mAdapter.getCheckedItems().get(0);
        String full_path = mFileOper.getCurrentDir() + "/" + temp.getFileName();
        String file_name = temp.getFileName();
        String file_path = mFileOper.getCurrentDir() + "/" + file_name;
        String file_size = temp.getFileSize();
        String modified_date = temp.getFileTime();
        String file_type = String.valueOf(temp.getFileType());

        if (temp.getFileType() == FileInfo.Type.FOLDER || temp.getFileType() == FileInfo.Type.FOLDER_FULL) {
            file_size = temp.getFileSize() + " " + getResources().getString(R.string.files);
        }

        // The body lists path, size, modified time and type, separated by blank lines; the button
        // callback takes no action.
        new MaterialDialog.Builder(this).title(file_name)

                .content(file_path + "\n\n" +
                        file_size + "\n\n" +
                        modified_date + "\n\n" +
                        file_type + "\n\n"
                )

                .positiveText("ok").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                        }
                    }
                }).show();
    }

    private void Create_New_Folder(FilaManager_MainActivity activity, String parentDir) {
        final String cpath = parentDir;

        // The folder name must be 2 to 50 characters. The result of CreateFolder is ignored, so an
        // existing name just leaves the list unchanged. The selection is cleared because positions
        // change after the reload.
        new MaterialDialog.Builder(this).title("Create New Folder").content("Please enter new folder name.").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS).inputRange(2, 50).positiveText(R.string.craete)

                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newPath = input.toString();
                        CreateFolder(cpath, newPath);
                        mAdapter.removeSelection();
                        updateListView();
                    }
                }).show();
    }

    /*** END : Menu Items */

    /*** START : Button Actions*/

    private void AdMobConsent() {
        boolean onoffadmob = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        onoffadmob = true;
        if (onoffadmob == false) {
            if (EUGeneralClass.isOnline(this) == true) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(FilaManager_MainActivity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when this stored preference is true; otherwise the ad area is hidden.
        boolean admobtype = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (admobtype == true) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The layout is looked up on each call; GONE rather than INVISIBLE so the empty ad area
        // takes no room.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra set to "1" asks the ad network for non-personalized ads; the bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            boolean nonpersonalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (nonpersonalize == true) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The banner is built in code, sized by getAdSize, and added to ad_layout.
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView);

            // The interstitial is loaded now for later use; closing it calls BackScreen, so
            // showing it is the last step before leaving.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int error) {
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take a width in density-independent pixels: pixels divided by density.
        // Example: 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    InterstitialAd admob_interstitial;

    /**
     * Leaves the screen either way: by showing a loaded interstitial, whose close callback calls
     * BackScreen, or by calling BackScreen directly.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Called after finish so the closing screen has no transition animation.
        overridePendingTransition(0, 0);
    }

    // Goes up one folder; at the root a second press leaves the screen
    private void OnBackSelect() {
        // Selection is cleared first because the rows change on the reload or the screen closes.
        mAdapter.removeSelection();
        String currentDir = mFileOper.getCurrentDir();
        // The root test compares strings, so the current folder must be reported in the same form
        // as extStore was given to FileOper; a path that differs only by a trailing slash would
        // not count as the root.
        String rootDir = extStore.toString();
        if (!currentDir.equals(rootDir)) {
            mFileOper.toPreviousDir(currentDir);
            // A folder change, so the next load refreshes the path label and scrolls to the top.
            isAllUpdate = true;
            updateListView();
        } else {
            if (isAgainBackKey) {
                // Second press at the root: a loaded interstitial is shown and its close callback
                // finishes the screen; without one the screen finishes at once.
                if (admob_interstitial != null && admob_interstitial.isLoaded()) {
                    admob_interstitial.show();
                } else {
                    onbackad = true;
                    finish();
                }
            } else {
                // First press at the root only warns and arms isAgainBackKey.
                ToastUtils.show(this, R.string.tips_quit);
                isAgainBackKey = true;
            }
        }
    }

    /*** END : Button Actions*/


    /*** START : Media Utility methods */
    private String currentDateFormat() {
        // The pattern gives a four-digit year, two-digit month and day, an underscore, then hour,
        // minute and second joined by underscores, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return sdf.format(new Date());
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the MediaStore image row whose DATA column equals the absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // No row: an existing file is registered with only its path and the URI of the new row
            // is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Same lookup and register-or-null logic as getImageContentUri, against the video table.
     */
    public static Uri getVideoContentUri(Context context, File videofile) {

        String filePath = videofile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (videofile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /*** END : Media Utility methods */


    /*** START : Adapter and List view Methods */
    private class FileAdapter extends BaseAdapter {


        /**
         * Set by select_All and cleared by removeSelection or a row tap; while true, getView
         * forces each bound checkbox on before applying the stored state.
         */
        boolean checked_All;
        /**
         * Used only to reach the PackageManager when reading APK icons.
         */
        private Context context;
        View.OnClickListener mMainCliclListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        /**
         * One listener shared by every row; the checkbox tag, set to the row position in getView,
         * tells it which entry of mSparseBooleanArray to update. Each toggle recomputes the menu
         * flags.
         */
        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
                showSelectButton();
            }
        };

        /**
         * Walks mPopulateList in order and keeps the rows whose position is marked;
         * SparseBooleanArray.get gives false for positions never stored. Each call builds a new
         * list, and it reads mPopulateList directly, so it expects a loaded listing.
         */
        public ArrayList<FileInfo> getCheckedItems() {
            ArrayList<FileInfo> mTempArry = new ArrayList<FileInfo>();
            for (int i = 0; i < mPopulateList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mPopulateList.get(i));
                }
            }
            return mTempArry;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Selection is stored by row position, not by file. Once mPopulateList changes, the stored
         * positions point at other entries. That is why entering a folder, going back, rename,
         * new folder, delete, refresh and paste call removeSelection.
         */
        private SparseBooleanArray mSparseBooleanArray;

        public FileAdapter(Context ctx) {
            context = ctx;
            mSparseBooleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            // Zero before the first load keeps the list empty instead of failing on a null
            // listing.
            return mPopulateList == null ? 0 : mPopulateList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopulateList.get(position);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; its child views are
            // kept in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(FilaManager_MainActivity.this).inflate(R.layout.file_list_item, null);
                holder = new ViewHolder();
                holder.ivMultiselectFlag = convertView.findViewById(R.id.iv_multiselect_flag);
                holder.ivFileType = convertView.findViewById(R.id.iv_file_type);
                holder.tvFileName = convertView.findViewById(R.id.tv_file_name);
                holder.tvFileTime = convertView.findViewById(R.id.tv_file_time);
                holder.tvFileSize = convertView.findViewById(R.id.tv_file_size);
                holder.selectCheckBox = convertView.findViewById(R.id.selectCheckBox);
                holder.r_main_view = convertView.findViewById(R.id.r_main_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /*-*****************选中************************/
            FileInfo fInfo = mPopulateList.get(position);
            // The trailing break makes this run at most once, so it acts as a null check. The flag
            // is hidden first, then shown if any multi-select entry has the same file name;
            // matching is by name only, not by full path.
            while (mFileOper.mMultiSelectData != null) {
                holder.ivMultiselectFlag.setVisibility(View.GONE);
                for (FileInfo fileInfo : mFileOper.mMultiSelectData) {
                    if (fInfo.getFileName().equals(fileInfo.getFileName())) {
                        holder.ivMultiselectFlag.setVisibility(View.VISIBLE);
                        break; // 自定义匹配规则
                    }
                }
                break;
            }

            // Icon by entry type; JAR and ZIP share one image, while IMAGE and APK rows build
            // theirs from the file itself.
            switch (fInfo.getFileType()) {
                case FOLDER:
                    holder.ivFileType.setImageResource(R.drawable.folder);
                    break;
                case FOLDER_FULL:
                    holder.ivFileType.setImageResource(R.drawable.folder_full);
                    break;
                case DEFAULT:
                    holder.ivFileType.setImageResource(R.drawable.blanc);
                    break;
                case TEXT:
                    holder.ivFileType.setImageResource(R.drawable.text);
                    break;
                case HTML:
                    holder.ivFileType.setImageResource(R.drawable.html);
                    break;
                case XML:
                    holder.ivFileType.setImageResource(R.drawable.xml32);
                    break;
                case PDF:
                    holder.ivFileType.setImageResource(R.drawable.pdf);
                    break;
                case WORD:
                    holder.ivFileType.setImageResource(R.drawable.word);
                    break;
                case EXCEL:
                    holder.ivFileType.setImageResource(R.drawable.excel);
                    break;
                case PPT:
                    holder.ivFileType.setImageResource(R.drawable.ppt);
                    break;
                case IMAGE:
                    // The thumbnail comes from ImageLoadTask, started anew on each bind with this
                    // row's ImageView and the file's absolute path.
                    String imagePath = mFileOper.getCurrentDir() + "/" + fInfo.getFileName();
                    ImageLoadTask imageLoadTask = new ImageLoadTask(FilaManager_MainActivity.this, holder.ivFileType);

                    imageLoadTask.execute(imagePath);
                    break;
                case MUSIC:
                    holder.ivFileType.setImageResource(R.drawable.music);
                    break;
                case VIDEO:
                    holder.ivFileType.setImageResource(R.drawable.video);
                    break;
                case CONFIG:
                    holder.ivFileType.setImageResource(R.drawable.config);
                    break;
                case APK:

                    try {
                        // getPackageArchiveInfo reads the APK without installing it; pointing
                        // sourceDir and publicSourceDir at the file lets loadIcon find the icon
                        // inside the archive.
                        String filename = mFileOper.getCurrentDir() + "/" + fInfo.getFileName();
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageArchiveInfo(filename, PackageManager.GET_ACTIVITIES);
                        ApplicationInfo appInfo = info.applicationInfo;
                        appInfo.sourceDir = filename;
                        appInfo.publicSourceDir = filename;
                        Drawable unKnowIcon = appInfo.loadIcon(pm);

                        // The cast expects a bitmap icon. A null archive result or any other
                        // drawable type throws into the empty catch, and the row keeps the image
                        // it already had.
                        BitmapDrawable bit_d = (BitmapDrawable) unKnowIcon;
                        Bitmap bitmap = bit_d.getBitmap();
                        holder.ivFileType.setImageBitmap(bitmap);

                    } catch (Exception e) {
                    }

                    break;
                case JAR:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case ZIP:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case TAR:
                    holder.ivFileType.setImageResource(R.drawable.tar);
                    break;
            }


            holder.tvFileName.setText(fInfo.getFileName());
            holder.tvFileTime.setText(fInfo.getFileTime());
            // Folder rows show their size value followed directly by the R.string.files text;
            // other rows show the size as given.
            if (fInfo.getFileType() == FileInfo.Type.FOLDER || fInfo.getFileType() == FileInfo.Type.FOLDER_FULL)
                holder.tvFileSize.setText(fInfo.getFileSize() + getResources().getString(R.string.files));
            else
                holder.tvFileSize.setText(fInfo.getFileSize());

            // With checked_All the box is forced on first; select_All has already stored true for
            // every position, so the stored state applied below agrees.
            if (checked_All) {
                holder.selectCheckBox.setTag(position);
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setTag(position);
                holder.selectCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
            }

            // The final state comes from mSparseBooleanArray so a recycled row shows this
            // position's choice. setChecked may fire a listener left from the row's previous bind,
            // which is why the tag is set to this position before it.
            holder.selectCheckBox.setTag(position);
            holder.selectCheckBox.setChecked(mSparseBooleanArray.get(position));
            holder.selectCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

            // A tap on the row body, not the checkbox, ends select-all mode and opens or toggles
            // the entry through ClickOnItemList.
            holder.r_main_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checked_All = false;

                    ClickOnItemList(position);
                }
            });


            return convertView;
        }

        final FilaManager_MainActivity getOuterActivity() {
            return FilaManager_MainActivity.this;
        }


        /**
         * Records every position of the list, drawn or not, then rebinds the rows.
         */
        public void select_All(boolean isChecked) {
            checked_All = isChecked;
            for (int i = 0; i < getCount(); i++) {
                // Example: 25 entries store true at positions 0 to 24, including rows not yet
                // drawn.
                mSparseBooleanArray.put(i, isChecked);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the position map instead of editing it, then rebinds every row and hides the
         * selection menu, which a checked row scrolled out of view would not rebind to clear.
         */
        public void removeSelection() {
            checked_All = false;
            mSparseBooleanArray = new SparseBooleanArray();
            notifyDataSetChanged();
            showSelectButton();
        }

        /**
         * Holds the row's child views, found once per inflated view.
         */
        class ViewHolder {
            ImageView ivMultiselectFlag;
            ImageView ivFileType;
            TextView tvFileName;
            TextView tvFileTime;
            TextView tvFileSize;
            CheckBox selectCheckBox;
            RelativeLayout r_main_view;
        }
    }

    /**
     * Read-only row adapter over the same mPopulateList: same icons except a fixed APK image, no
     * checkbox and no click handling. It marks rows from pFileOper's multi-select data but builds
     * image paths from mFileOper's folder.
     */
    private class PFileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPopulateList == null ? 0 : mPopulateList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopulateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FilaManager_MainActivity.this).inflate(R.layout.file_list_item, null);
                holder = new ViewHolder();
                holder.ivMultiselectFlag = convertView.findViewById(R.id.iv_multiselect_flag);
                holder.ivFileType = convertView.findViewById(R.id.iv_file_type);
                holder.tvFileName = convertView.findViewById(R.id.tv_file_name);
                holder.tvFileTime = convertView.findViewById(R.id.tv_file_time);
                holder.tvFileSize = convertView.findViewById(R.id.tv_file_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /*-*****************选中************************/
            FileInfo fInfo = mPopulateList.get(position);
            // Runs at most once, as in FileAdapter, matching by file name against
            // pFileOper.mMultiSelectData.
            while (pFileOper.mMultiSelectData != null) {
                holder.ivMultiselectFlag.setVisibility(View.GONE);
                for (FileInfo fileInfo : pFileOper.mMultiSelectData) {
                    if (fInfo.getFileName().equals(fileInfo.getFileName())) {
                        holder.ivMultiselectFlag.setVisibility(View.VISIBLE);
                        break;// 自定义匹配规则
                    }
                }
                break;
            }
            switch (fInfo.getFileType()) {
                case FOLDER:
                    holder.ivFileType.setImageResource(R.drawable.folder);
                    break;
                case FOLDER_FULL:
                    holder.ivFileType.setImageResource(R.drawable.folder_full);
                    break;
                case DEFAULT:
                    holder.ivFileType.setImageResource(R.drawable.blanc);
                    break;
                case TEXT:
                    holder.ivFileType.setImageResource(R.drawable.text);
                    break;
                case HTML:
                    holder.ivFileType.setImageResource(R.drawable.html);
                    break;
                case XML:
                    holder.ivFileType.setImageResource(R.drawable.xml32);
                    break;
                case PDF:
                    holder.ivFileType.setImageResource(R.drawable.pdf);
                    break;
                case WORD:
                    holder.ivFileType.setImageResource(R.drawable.word);
                    break;
                case EXCEL:
                    holder.ivFileType.setImageResource(R.drawable.excel);
                    break;
                case PPT:
                    holder.ivFileType.setImageResource(R.drawable.ppt);
                    break;
                case IMAGE:
                    String imagePath = mFileOper.getCurrentDir() + "/" + fInfo.getFileName();

                    ImageLoadTask imageLoadTask = new ImageLoadTask(FilaManager_MainActivity.this, holder.ivFileType);

                    imageLoadTask.execute(imagePath);
                    break;
                case MUSIC:
                    holder.ivFileType.setImageResource(R.drawable.music);
                    break;
                case VIDEO:
                    holder.ivFileType.setImageResource(R.drawable.video);
                    break;
                case CONFIG:
                    holder.ivFileType.setImageResource(R.drawable.config);
                    break;
                case APK:
                    holder.ivFileType.setImageResource(R.drawable.appicon);

                    break;
                case JAR:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case ZIP:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case TAR:
                    holder.ivFileType.setImageResource(R.drawable.tar);
                    break;
            }

            holder.tvFileName.setText(fInfo.getFileName());
            holder.tvFileTime.setText(fInfo.getFileTime());
            if (fInfo.getFileType() == FileInfo.Type.FOLDER || fInfo.getFileType() == FileInfo.Type.FOLDER_FULL)
                holder.tvFileSize.setText(fInfo.getFileSize() + getResources().getString(R.string.files));
            else
                holder.tvFileSize.setText(fInfo.getFileSize());

            return convertView;
        }

        class ViewHolder {
            ImageView ivMultiselectFlag;
            ImageView ivFileType;
            TextView tvFileName;
            TextView tvFileTime;
            TextView tvFileSize;
        }
    }

    /**
     * Handles taps forwarded from row bodies. In NORMAL_MODE the entry's type decides the action;
     * in ACTION_MODE the entry is added to the multi-select data and rows redraw so its flag
     * shows.
     */
    private void ClickOnItemList(int position) {
        if (mPopulateList == null)
            return;
        FileInfo fInfo = mPopulateList.get(position);
        switch (mCurrentMode) {
            case NORMAL_MODE:
                // Absolute path of the tapped entry inside the folder being shown.
                File file = new File(mFileOper.getCurrentDir() + "/" + fInfo.getFileName());
                switch (fInfo.getFileType()) {
                    case FOLDER:
                    case FOLDER_FULL:
                        // Selection goes before the folder changes, since the stored positions
                        // would point at rows of the new listing; isAllUpdate makes that load
                        // refresh the path label and scroll to the top.
                        mAdapter.removeSelection();
                        isAllUpdate = true;
                        // Readable folders are entered directly; unreadable ones are entered only
                        // when LinuxShell reports root access, otherwise a toast explains it.
                        if (file.canRead()) {
                            mFileOper.setNextDir(fInfo.getFileName(), false);
                            updateListView();
                        } else {
                            if (LinuxShell.isRoot()) {
                                mFileOper.setNextDir(fInfo.getFileName(), false);
                                updateListView();
                            } else {
                                ToastUtils.show(this, R.string.tips_cantread_folder);
                            }
                        }
                        break;
                    case DEFAULT:
                        String[] openTypes = {
                                getString(R.string.open_text),
                                getString(R.string.open_audio),
                                getString(R.string.open_image),
                                getString(R.string.open_video),
                                getString(R.string.open_other),
                        };
                        new AlertDialog.Builder(this)
                                .setItems(openTypes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                                Intent otherActivityIntent = new Intent();
                                                otherActivityIntent.setAction(Intent.ACTION_VIEW);
                                                otherActivityIntent.setDataAndType(Uri.fromFile(file), new String[]{"text/*", "audio/*", "image/*", "video/*", "*/*"}[which]);
                                                startActivity(otherActivityIntent);
                                                break;
                                        }
                                    }
                                }).create().show();
                        break;
                    case HTML:
                    case XML:
                        // HTML and XML both go to a text/html viewer; a missing viewer gives a
                        // toast instead of an exception.
                        if (file.exists()) {
                            Intent htmlActivityIntent = new Intent();
                            htmlActivityIntent.setAction(Intent.ACTION_VIEW);
                            htmlActivityIntent.setDataAndType(Uri.fromFile(file), "text/html");
                            try {
                                startActivity(htmlActivityIntent);
                            } catch (ActivityNotFoundException e) {// 没有Html页面浏览器
                                ToastUtils.show(this, R.string.tips_hasnt_html_viewver);
                            }
                        }
                        break;
                    case PDF:
                        if (file.exists()) {
                            Intent pdfActivityIntent = new Intent();
                            pdfActivityIntent.setAction(Intent.ACTION_VIEW);
                            pdfActivityIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            try {
                                startActivity(pdfActivityIntent);
                            } catch (ActivityNotFoundException e) {// 没有pdf阅读器
                                ToastUtils.show(this, R.string.tips_hasnt_pdf_viewver);
                            }
                        }
                        break;
                    case WORD:
                        Intent wordActivityIntent = new Intent();
                        wordActivityIntent.setAction(Intent.ACTION_VIEW);
                        wordActivityIntent.setDataAndType(Uri.fromFile(file), "text/plain");
                        try {
                            startActivity(wordActivityIntent);
                        } catch (ActivityNotFoundException e) {// 没有WORD阅读器
                            wordActivityIntent.setType("text/*");
                            startActivity(wordActivityIntent);
                        }
                        break;
                    // Images, music and video go straight to ACTION_VIEW with a wildcard type of
                    // their kind.
                    case IMAGE:
                        Intent iamgeActivityIntent = new Intent();
                        iamgeActivityIntent.setAction(Intent.ACTION_VIEW);
                        iamgeActivityIntent.setDataAndType(Uri.fromFile(file), "image/*");
                        startActivity(iamgeActivityIntent);
                        break;
                    case MUSIC:
                        Intent musicActivityIntent = new Intent();
                        musicActivityIntent.setAction(Intent.ACTION_VIEW);
                        musicActivityIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                        startActivity(musicActivityIntent);
                        break;
                    case VIDEO:
                        Intent videoActivityIntent = new Intent();
                        videoActivityIntent.setAction(Intent.ACTION_VIEW);
                        videoActivityIntent.setDataAndType(Uri.fromFile(file), "video/*");
                        startActivity(videoActivityIntent);
                        break;
                    case APK:
                        // An existing APK is handed to whatever app takes the package-archive
                        // type.
                        if (file.exists()) {
                            Intent apkActivityIntent = new Intent();
                            apkActivityIntent.setAction(Intent.ACTION_VIEW);
                            apkActivityIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            startActivity(apkActivityIntent);
                        }
                        break;
                }
                break;
            case ACTION_MODE:
                mFileOper.mMultiSelectData.add(fInfo);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Item click listener for the ListView, also called by the long-press handler. NORMAL_MODE
     * repeats ClickOnItemList's per-type actions; ACTION_MODE toggles instead, using the row's
     * flag visibility to decide whether the entry is already in the multi-select data.
     */
    private class OnFileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopulateList == null)
                return;
            FileInfo fInfo = mPopulateList.get(position);
            switch (mCurrentMode) {
                case NORMAL_MODE:
                    File file = new File(mFileOper.getCurrentDir() + "/" + fInfo.getFileName());
                    switch (fInfo.getFileType()) {
                        case FOLDER:
                        case FOLDER_FULL:
                            mAdapter.removeSelection();
                            isAllUpdate = true;
                            if (file.canRead()) {
                                mFileOper.setNextDir(fInfo.getFileName(), false);
                                updateListView();
                            } else {
                                if (LinuxShell.isRoot()) {
                                    mFileOper.setNextDir(fInfo.getFileName(), false);
                                    updateListView();
                                } else {
                                    ToastUtils.show(FilaManager_MainActivity.this, R.string.tips_cantread_folder);
                                }
                            }
                            break;
                        case DEFAULT:
                            String[] openTypes = {
                                    getString(R.string.open_text),
                                    getString(R.string.open_audio),
                                    getString(R.string.open_image),
                                    getString(R.string.open_video),
                                    getString(R.string.open_other),
                            };
                            new AlertDialog.Builder(FilaManager_MainActivity.this)
                                    .setItems(openTypes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                    Intent otherActivityIntent = new Intent();
                                                    otherActivityIntent.setAction(Intent.ACTION_VIEW);
                                                    otherActivityIntent.setDataAndType(Uri.fromFile(file), new String[]{"text/*", "audio/*", "image/*", "video/*", "*/*"}[which]);
                                                    startActivity(otherActivityIntent);
                                                    break;
                                            }
                                        }
                                    }).create().show();
                            break;
                        case HTML:
                        case XML:
                            if (file.exists()) {
                                Intent htmlActivityIntent = new Intent();
                                htmlActivityIntent.setAction(Intent.ACTION_VIEW);
                                htmlActivityIntent.setDataAndType(Uri.fromFile(file), "text/html");
                                try {
                                    startActivity(htmlActivityIntent);
                                } catch (ActivityNotFoundException e) {// 没有Html页面浏览器
                                    ToastUtils.show(FilaManager_MainActivity.this, R.string.tips_hasnt_html_viewver);
                                }
                            }
                            break;
                        case PDF:
                            if (file.exists()) {
                                Intent pdfActivityIntent = new Intent();
                                pdfActivityIntent.setAction(Intent.ACTION_VIEW);
                                pdfActivityIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                try {
                                    startActivity(pdfActivityIntent);
                                } catch (ActivityNotFoundException e) {// 没有pdf阅读器
                                    ToastUtils.show(FilaManager_MainActivity.this, R.string.tips_hasnt_pdf_viewver);
                                }
                            }
                            break;
                        case WORD:
                            Intent wordActivityIntent = new Intent();
                            wordActivityIntent.setAction(Intent.ACTION_VIEW);
                            wordActivityIntent.setDataAndType(Uri.fromFile(file), "text/plain");
                            try {
                                startActivity(wordActivityIntent);
                            } catch (ActivityNotFoundException e) {// 没有WORD阅读器
                                wordActivityIntent.setType("text/*");
                                startActivity(wordActivityIntent);
                            }
                            break;
                        case IMAGE:
                            Intent iamgeActivityIntent = new Intent();
                            iamgeActivityIntent.setAction(Intent.ACTION_VIEW);
                            iamgeActivityIntent.setDataAndType(Uri.fromFile(file), "image/*");
                            startActivity(iamgeActivityIntent);
                            break;
                        case MUSIC:
                            Intent musicActivityIntent = new Intent();
                            musicActivityIntent.setAction(Intent.ACTION_VIEW);
                            musicActivityIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                            startActivity(musicActivityIntent);
                            break;
                        case VIDEO:
                            Intent videoActivityIntent = new Intent();
                            videoActivityIntent.setAction(Intent.ACTION_VIEW);
                            videoActivityIntent.setDataAndType(Uri.fromFile(file), "video/*");
                            startActivity(videoActivityIntent);
                            break;
                        case APK:
                            if (file.exists()) {
                                Intent apkActivityIntent = new Intent();
                                apkActivityIntent.setAction(Intent.ACTION_VIEW);
                                apkActivityIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                startActivity(apkActivityIntent);
                            }
                            break;
                    }
                    break;
                case ACTION_MODE:
                    // A visible flag means the entry is already selected, so the tap removes it;
                    // otherwise it is added.
                    if (view.findViewById(R.id.iv_multiselect_flag).getVisibility() == View.VISIBLE) {
                        mFileOper.mMultiSelectData.remove(fInfo);
                    } else {
                        mFileOper.mMultiSelectData.add(fInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /*** RUNNABLES */
    private class Cut_Paste_Asynk extends AsyncTask<String, Void, String> {


        private Context context;

        public Cut_Paste_Asynk(Context cntx) {
            context = cntx;
        }

        /**
         * Runs off the main thread. Each item moves from Cut_Dir to the same name in the open
         * folder; an IOException on one item is printed and the loop goes on with the next.
         */
        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < selectedCutItems.size(); i++) {
                FileInfo temp = selectedCutItems.get(i);
                String path = Cut_Dir + "/" + temp.getFileName();

                File file = new File(path);
                // The destination is read from mFileOper on this worker thread, so it is the
                // folder open when the task runs.
                File paste_path = new File(mFileOper.getCurrentDir() + "/" + temp.getFileName());

                try {
                    moveDirectoryOneLocationToAnotherLocation(file, paste_path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the main thread: clears the pending cut, its paste controls and the
            // selection, reloads the listing and closes the progress dialog.
            fab.hide();
            fab.setCount(0);
            cut_copy_process = false;
            updateListView();
            // Clearing the captured list leaves nothing for a second paste until the next cut.
            selectedCutItems.clear();
            Cut_Dir = "";
            mAdapter.removeSelection();
            item_paste.setVisible(false);
            mDialog.cancel();

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is up during
            // the whole move.
            super.onPreExecute();
            mDialog.show();
        }
    }

    private class Copy_Paste_Asynk extends AsyncTask<String, Void, String> {


        private Context context;

        public Copy_Paste_Asynk(Context cntx) {
            context = cntx;
        }

        @Override
        protected String doInBackground(String... params) {
            // Same loop as the cut task, copying each item from Copy_Dir; the sources stay in
            // place.
            for (int i = 0; i < selectedCopyItems.size(); i++) {
                FileInfo temp = selectedCopyItems.get(i);
                String path = Copy_Dir + "/" + temp.getFileName();

                File file = new File(path);
                File paste_path = new File(mFileOper.getCurrentDir() + "/" + temp.getFileName());

                try {
                    copyDirectoryOneLocationToAnotherLocation(file, paste_path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Same reset as after a cut, for the pending copy.
            fab.hide();
            fab.setCount(0);
            cut_copy_process = false;
            updateListView();
            // With the list cleared, pasting again needs a new copy.
            selectedCopyItems.clear();
            Copy_Dir = "";
            mAdapter.removeSelection();
            item_paste.setVisible(false);
            mDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog before the copy loop starts.
            super.onPreExecute();
            mDialog.show();
        }
    }

    private void Share_Dialog(Context cntx, String oldPath) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus .provider and has to match a FileProvider
        // declared for the app; getUriForFile throws if the path is outside that provider's
        // configured folders.
        Uri uri = FileProvider.getUriForFile(cntx, cntx.getPackageName() + ".provider", new File(oldPath));

        sharingIntent.setType("*/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without its own storage access.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Share file"));
    }

    private void Open_Rename_Dialog(Context cntx, String oldPath, String fileName) {

        final String cpath = oldPath;

        // Prefills the old name; the positive button needs 2 to 50 characters, and the entry is
        // renamed within its own folder.
        new MaterialDialog.Builder(this)

                .title("Rename file")

                .content("Please enter new file name.")

                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)

                .inputRange(2, 50)

                .positiveText(R.string.submit)

                .input(fileName, fileName, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newPath = input.toString();

                        // renameTarget re-adds the old extension when the new name lacks it; the
                        // list then reloads without a selection.
                        renameTarget(cpath, newPath);
                        mAdapter.removeSelection();
                        updateListView();
                    }
                }).show();
    }
    /*** END : Adapter and List view Methods */

    /*** START : Utility Methods*/
    private void initData() {
        // The adapter and listener must exist before initView attaches them.
        mAdapter = new FileAdapter(this);
        mItemClickListener = new OnFileItemClickListener();
    }

    private void initView() {
        tv_current_path = findViewById(R.id.tv_current_path);
        // One progress dialog, configured once, serves both paste tasks.
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));

        mListView = findViewById(R.id.lv_file_show);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // A long press in NORMAL_MODE acts as a tap; returning true consumes it so no click
        // follows.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                FileInfo fInfo = mPopulateList.get(pos);
                String filePath = mFileOper.getCurrentDir() + "/" + fInfo.getFileName();
                if (mCurrentMode == NORMAL_MODE) {
                    mItemClickListener.onItemClick(parent, view, pos, id);
                }
                return true;
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);

        txt_actionTitle.setText("File Manager");
        txt_actionTitle.setTextSize(16);
        // The toolbar becomes the action bar here; getSupportActionBar returns it only after this
        // call.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The built-in title is hidden because toolbar_title shows the screen name.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void updateListView() {
        // Each call starts its own thread so populateList never runs on the main thread.
        Thread loadThread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                // The message starts as LOAD_FAIL and becomes LOAD_SUCCESS only if populateList
                // returns; finally sends it either way, so mHandler gets exactly one message per
                // call.
                msg.what = LOAD_FAIL;
                try {
                    mFileOper.populateList();
                    msg.what = LOAD_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mHandler.sendMessage(msg);
                }
            }
        };
        loadThread.start();
    }

    /**
     * Maps the number of checked rows to the menu flags. None: all zero. One or more: selection
     * menu on. Exactly one: info on, and share on unless it is a folder. Two or more: info off and
     * mShow_share left as it was, which onCreateOptionsMenu ignores while info is off. Example:
     * one PDF checked gives 1, 1, 1, 1.
     */
    public void showSelectButton() {

        ArrayList<FileInfo> mTempArry = mAdapter.getCheckedItems();
        if (mTempArry.size() == 0) {
            mState = 0;
            mShow_Menu = 0;
            mShow_info = 0;
        } else {
            mState = 1;
            mShow_Menu = 1;
            if (mTempArry.size() == 1) {
                mShow_info = 1;
                FileInfo temp = mTempArry.get(0);
                if (temp.getFileType() == FileInfo.Type.FOLDER || temp.getFileType() == FileInfo.Type.FOLDER_FULL) {
                    mShow_share = 0;
                } else {
                    mShow_share = 1;
                }
            } else {
                mShow_info = 0;
            }
        }
        // The menu is rebuilt so onCreateOptionsMenu applies the new flags.
        this.invalidateOptionsMenu();
    }

    /**
     * False when the name already exists; otherwise the mkdir result, which is also false when the
     * parent folder is missing, since only one level is created.
     */
    public boolean CreateFolder(String parent_dir, String folder_name) {
        File newFolder = new File(makePath(parent_dir, folder_name));
        if (newFolder.exists()) {
            return false;
        }
        return newFolder.mkdir();
    }

    /**
     * Adds a separator only when base lacks one: ("/a", "b") and ("/a/", "b") both give "/a/b".
     */
    public static String makePath(String base, String child) {

        if (base.endsWith(File.separator)) {
             return base + child;
        }
         return base + File.separator + child;
    }
            /**
             * Both paths are resolved under the primary external storage root. A file is streamed
             * in BUFFER-sized chunks; a folder is recreated under dest and its children copied one
             * by one. Stream errors and a failed mkdir return -1; otherwise 0.
             */
            public int copyToDirectory(String filepath, String dest) {

                File oldFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), filepath);
                File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dest);

                byte[] buffer = new byte[BUFFER];
                int read = 0;
                if (oldFile.isFile() && destFile.isDirectory() && destFile.canWrite()) {

                    // The name keeps its leading slash so it can be appended to dest: "docs/a.txt"
                    // gives "/a.txt".
                    String file = filepath.substring(filepath.lastIndexOf("/"), filepath.length());
                    File newFile = new File(dest + file);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldFile));

                        while ((read = bis.read(buffer, 0, BUFFER)) != -1) {
                            bos.write(buffer, 0, read);
                        }

                        bos.flush();
                        bis.close();
                        bos.close();

                    } catch (FileNotFoundException e) {
                        Log.e("FileNotFoundException", e.getMessage());
                        return -1;
                    } catch (IOException e) {
                        Log.e("IOException", e.getMessage());
                        return -1;
                    }
                } else if (oldFile.isDirectory() && destFile.isDirectory() && destFile.canWrite()) {
                    String structure[] = oldFile.list();
                    String folder = dest + filepath.substring(filepath.lastIndexOf("/"), filepath.length());
                    int count = structure.length;

                    // The copied folder takes the source's name under dest; if it cannot be made,
                    // nothing inside is copied.
                    if (!new File(folder).mkdir())
                        return -1;

                    // Child results are not checked; each child is copied with the same rules.
                    for (int i = 0; i < count; i++)
                        copyToDirectory(filepath + "/" + structure[i], folder);
                } else if (!destFile.canWrite()) {
                    try {
                        FileWriter fstream = new FileWriter(destFile.getPath(), true);
                        BufferedWriter out = new BufferedWriter(fstream);
                        PrintWriter inFile = new PrintWriter(out, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                return 0;
            }

            /**
             * Returns 0 when a writable file is deleted or a readable folder is emptied and then
             * removed, and -1 otherwise. Subfolders are cleared recursively and plain files
             * deleted directly, so the folder itself is deleted last.
             */
            public int deleteTarget(String filepath) {
                File dest = new File(filepath);

                if (dest != null && dest.exists() && dest.isFile() && dest.canWrite()) {
                    dest.delete();
                    return 0;
                } else if (dest != null && dest.exists() && dest.isDirectory() && dest.canRead()) {
                    String[] filenames = dest.list();
                    // An empty folder needs no walk and is deleted at once.
                    if (filenames != null && filenames.length == 0) {
                        dest.delete();
                        return 0;
                    } else if (filenames != null && filenames.length > 0) {
                        File temp;
                        for (int i = 0; i < filenames.length; i++) {
                            temp = new File(dest.getAbsolutePath() + "/" + filenames[i]);
                            if (temp.isDirectory()) {
                                deleteTarget(temp.getAbsolutePath());
                            } else if (temp.isFile()) {
                                temp.delete();
                            }
                        }
                    }
                    // The folder can only go once its children are gone; the result decides
                    // between 0 and -1.
                    if (dest.exists() && dest.delete()) {
                        return 0;
                    }
                }
                return -1;
            }

            public int renameTarget(String oldPath, String newName) {

                File oldFile = new File(oldPath);
                String ext = "";
                if (oldFile.isFile()) {
                    // keep the extension only when the file name itself has one and the new
                    // name, which the dialog prefills with the old one, does not end with it
                    int dot = oldPath.lastIndexOf(".");
                    // Example: "/x/report.pdf" with "summary" keeps ".pdf" and becomes
                    // "/x/summary.pdf"; with "summary.pdf" nothing is added. In "/x.y/readme" the
                    // dot lies before the last slash, so no extension is taken.
                    if (dot > oldPath.lastIndexOf("/") && !newName.endsWith(oldPath.substring(dot))) {
                        ext = oldPath.substring(dot, oldPath.length());
                    }
                }

                // An empty name is refused; the dialog already asks for at least 2 characters.
                if (newName.length() < 1)
                    return -1;
                else {
                    // The new name stays in the old parent folder; renameTo's result gives 0 or
                    // -1.
                    String parentDir = oldPath.substring(0, oldPath.lastIndexOf("/"));
                    if (oldFile.renameTo(new File(parentDir + "/" + newName + ext)) == true) {
                        return 0;
                    }
                }
                return -1;
            }

            public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {
                // Pasting into the source folder: opening the target would truncate the source.
                if (sourceLocation.equals(targetLocation)) return;
                // A folder pasted inside itself would copy its own copy until the path is too long.
                if (targetLocation.getPath().startsWith(sourceLocation.getPath() + "/")) return;

                // Folders are recreated if absent and each child is copied recursively under the
                // same name; files are streamed in 1024-byte chunks, replacing any existing
                // target.
                if (sourceLocation.isDirectory()) {
                    if (!targetLocation.exists()) {
                        targetLocation.mkdir();
                    }

                    String[] children = sourceLocation.list();
                    for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                        copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
                    }
                } else {

                    InputStream in = new FileInputStream(sourceLocation);
                    OutputStream out = new FileOutputStream(targetLocation);

                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }
            }

            public void moveDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {
                // A cut pasted into its own folder would empty the file and then delete it.
                if (sourceLocation.equals(targetLocation)) return;
                // A folder pasted inside itself: its copy would copy itself, as above.
                if (targetLocation.getPath().startsWith(sourceLocation.getPath() + "/")) return;

                // Children of a folder are copied, not moved; the single deleteRecursive at the
                // end removes the whole source tree. An IOException from any copy leaves the
                // method before that delete, so the source stays.
                if (sourceLocation.isDirectory()) {
                    if (!targetLocation.exists()) {
                        targetLocation.mkdir();
                    }

                    String[] children = sourceLocation.list();
                    for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                        copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
                    }
                } else {

                    InputStream in = new FileInputStream(sourceLocation);
                    OutputStream out = new FileOutputStream(targetLocation);

                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }

                // The scan request covers the target before the source is removed.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetLocation)));

                deleteRecursive(sourceLocation);
            }

            /**
             * Deletes children before their parent, since a folder must be empty to delete; the
             * delete results are not checked.
             */
            static void deleteRecursive(File fileOrDirectory) {
                if (fileOrDirectory.isDirectory())
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);

                fileOrDirectory.delete();
            }

            /**
             * Takes absolute paths. Each file is copied, sent to the media scanner, and then the
             * source is deleted. A directory's children are moved one by one, and then the source
             * tree is removed. A stream error returns -1 before the delete, so that source is
             * kept; a child that fails stops the move the same way, before its folder is removed.
             */
            public int moveToDirectory(String filepath, String dest) {

                File oldFile = new File(filepath);
                File destFile = new File(dest);

                byte[] buffer = new byte[BUFFER];
                int read = 0;
                String file = "";
                if (oldFile.isFile() && destFile.isDirectory() && destFile.canWrite()) {

                    // Example: "/s/a/b.jpg" gives "/b.jpg", so newFile is dest followed by
                    // "/b.jpg".
                    file = filepath.substring(filepath.lastIndexOf("/"), filepath.length());

                    File newFile = new File(dest + file);
                    // Already in dest: opening newFile would empty the file before it is read and deleted.
                    if (newFile.equals(oldFile)) return 0;
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldFile));

                        while ((read = bis.read(buffer, 0, BUFFER)) != -1) {
                            bos.write(buffer, 0, read);
                        }

                        bos.flush();
                        bis.close();
                        bos.close();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dest + file))));

                    } catch (FileNotFoundException e) {
                        Log.e("FileNotFoundException", e.getMessage());
                        return -1;
                    } catch (IOException e) {
                        Log.e("IOException", e.getMessage());
                        return -1;
                    }
                } else if (oldFile.isDirectory() && destFile.isDirectory() && destFile.canWrite()) {
                    String structure[] = oldFile.list();
                    String folder = dest + filepath.substring(filepath.lastIndexOf("/"), filepath.length());
                    int count = structure.length;

                    // The folder is recreated under dest with the same name; mkdir fails when it
                    // already exists, and that returns -1 before any child moves.
                    if (!new File(folder).mkdir())
                        return -1;

                    for (int i = 0; i < count; i++)
                        if (moveToDirectory(filepath + "/" + structure[i], folder) != 0)
                            return -1;

                } else if (!destFile.canWrite()) {
                    return -1;
                }

                // For a folder, file is still empty, so this scans dest itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dest + file))));

                // The source is removed last, after its copy has been written.
                deleteRecursive(new File(filepath));
                return 0;
            }

            public static void shareMultiple(List<File> filesToShare, Context context) {

                ArrayList<Uri> files = new ArrayList<Uri>();

                for (File file : filesToShare) {

                    files.add(Uri.fromFile(file));

                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                context.startActivity(Intent.createChooser(intent, "Share file"));
            }

            /**
             * Reads the DATA column of the first row for a MediaStore URI; managedQuery ties the
             * cursor to the activity's lifecycle. It expects at least one row.
             */
            public String getPath(Uri uri) {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                startManagingCursor(cursor);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }

            /**
             * True only when the folder was created by this call; an existing folder and a failed
             * mkdir both give false.
             */
            private boolean createSubDir(String path) {
                File dir = new File(path);
                if (!dir.exists()) {
                    return dir.mkdir();
                }
                return false;
            }

            /**
             * Custom dialog that moves one entry into a fixed folder under primary storage,
             * creating that folder first when needed.
             */
            private void Open_Unhide_DialogBox(Context cntx, String oldPath) {

                ad_unhide_Dialog = new Dialog(cntx, R.style.TransparentBackground);
                ad_unhide_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ad_unhide_Dialog.setContentView(R.layout.dialog_unhide_file);
                dialog_yes = ad_unhide_Dialog.findViewById(R.id.dialog_clear_btn_yes);
                dialog_no = ad_unhide_Dialog.findViewById(R.id.dialog_clear_btn_no);
                dialog_txt_path = ad_unhide_Dialog.findViewById(R.id.dialog_txt_path);
                dialog_txt_path.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Calculator/");

                final String old = oldPath;
                // newDir ends with a slash while moveToDirectory adds one before the name, so the
                // built path has a doubled separator, which java.io.File collapses.
                final String newDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Calculator/";
                dialog_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createSubDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Calculator");
                        moveToDirectory(old, newDir);
                        updateListView();
                        ad_unhide_Dialog.dismiss();
                    }
                });

                dialog_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad_unhide_Dialog.dismiss();
                    }
                });
                ad_unhide_Dialog.show();
            }

            /**
             * Builds a second FileOper and PFileAdapter rooted at extStore. The paste button shows
             * the full path of the mPopulateList row at sel_position in a toast and closes the
             * dialog.
             */
            private void Copy_Paste_Dialog(Context cntx) {
                ad_copy_paste_Dialog = new Dialog(cntx, R.style.TransparentBackground);
                ad_copy_paste_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ad_copy_paste_Dialog.setContentView(R.layout.dialog_update_file);
                dialog_paste = ad_copy_paste_Dialog.findViewById(R.id.dialog_clear_btn_yes);
                dialog_cancel = ad_copy_paste_Dialog.findViewById(R.id.dialog_clear_btn_no);
                pFileOper = new FileOper(extStore.toString());
                pAdapter = new PFileAdapter();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 3000);
                dialog_paste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // file at the selected position in mPopulateList
                        FileInfo fInfo = mPopulateList.get(sel_position);
                        File filePath = new File(mFileOper.getCurrentDir() + "/" + fInfo.getFileName());
                        Toast.makeText(cntx,mFileOper.getCurrentDir() + "/" + fInfo.getFileName(),Toast.LENGTH_LONG).show();

                        ad_copy_paste_Dialog.dismiss();
                    }
                });

                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad_copy_paste_Dialog.dismiss();
                    }
                });
                ad_copy_paste_Dialog.show();
            }

            /**
             * Returns the root paths of removable storage volumes in the order found, possibly
             * none.
             */
            @SuppressWarnings("deprecation")
            public String[] getExternalStorageDirectories() {
                List<String> results = new ArrayList<String>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Method 1 for KitKat & above
                    // Each entry is an app folder on one volume, below its Android directory;
                    // cutting at "/Android" leaves the volume root.
                    File[] externalDirs = getExternalFilesDirs(null);

                    for (File file : externalDirs) {
                        String path = file.getPath().split("/Android")[0];

                        boolean addPath = false;

                        // From Lollipop a volume counts only if it is removable; on KitKat any
                        // mounted one is kept.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            addPath = Environment.isExternalStorageRemovable(file);
                        } else {
                            addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                        }

                        if (addPath) {
                            results.add(path);
                        }
                    }
                }

                // Only when the first method found nothing: mount output lines are split on spaces
                // and the third field of each is taken as a path.
                if (results.isEmpty()) { // Method 2 for all versions

                    String output = "";
                    try {
                        final Process process = new ProcessBuilder().command("mount | grep /dev/block/vold").redirectErrorStream(true).start();
                        process.waitFor();
                        final InputStream is = process.getInputStream();
                        final byte[] buffer = new byte[1024];
                        while (is.read(buffer) != -1) {
                            output = output + new String(buffer);
                        }
                        is.close();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    if (!output.trim().isEmpty()) {
                        String devicePoints[] = output.split("\n");
                        for (String voldPoint : devicePoints) {
                            results.add(voldPoint.split(" ")[2]);
                        }
                    }
                }
                // From Marshmallow only paths ending in two groups of four hex digits joined by a
                // hyphen are kept, such as "/storage/1a2b-3c4d"; earlier versions keep paths that
                // mention ext or sdcard. Restarting at 0 after each removal gives the same result
                // as one pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Below few lines is to remove paths which may not be external memory card, like OTG
                    int i = 0;
                    while (i < results.size()) {
                        if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                            results.remove(i);
                            i = 0;
                        } else {
                            i++;
                        }
                    }
                } else {
                    int i = 0;
                    while (i < results.size()) {
                        if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                            results.remove(i);
                            i = 0;
                        } else {
                            i++;
                        }
                    }
                }


                // Copies the kept paths into an array in the same order.
                String[] storageDirectories = new String[results.size()];
                for (int i = 0; i < results.size(); ++i) storageDirectories[i] = results.get(i);

                return storageDirectories;
            }

            /**
             * Custom delete confirmation for one path; yes deletes it with deleteTarget, shows a
             * toast and reloads.
             */
            private void Delete_Dialog(Context cntx, String oldPath) {

                delete_Dialog = new Dialog(cntx, R.style.TransparentBackground);
                delete_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                delete_Dialog.setContentView(R.layout.dialog_delete_alert);
                delete_yes = delete_Dialog.findViewById(R.id.dialog_clear_btn_yes);
                delete_no = delete_Dialog.findViewById(R.id.dialog_clear_btn_no);
                final String get_current_path = oldPath;

                delete_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTarget(get_current_path);
                        Toast.makeText(FilaManager_MainActivity.this, "Deleted successfully", Toast.LENGTH_LONG).show();
                        updateListView();
                        delete_Dialog.dismiss();

                    }
                });

                delete_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete_Dialog.dismiss();
                    }
                });
                delete_Dialog.show();
            }

            @Override
            protected void onResume() {
                super.onResume();
                try {
                    // Before the first load the flag is set so that load also fills the path
                    // label. Reloading on every resume picks up changes made while the screen was
                    // away.
                    if (mPopulateList == null)
                        isAllUpdate = true;
                    updateListView();
                    // activity must be set before AdMobConsent, which passes it to the consent
                    // flow.
                    activity = this;

                    AdMobConsent();

                } catch (Exception e) {
                    e.toString();
                }
            }
            /*** END : Utility Methods*/
        }
