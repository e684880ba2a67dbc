/*
 * Main screen of a notes app: it loads the note list through a task runner and shows it, and it
 * handles search, multi-select, sorting, the donate and guide tips, ads, billing and an
 * uninstall-prevention check. updateNoteList starts task 1 with a Bundle of flags, and
 * handlePreExecute sets up the refresh spinner. The list then arrives as a message with what == 1
 * and is handled by handleMessage, which either reruns the current search or posts a
 * ProgressUpdateRunnable, or else shows the empty layout. The inherited unlocked flag decides
 * whether a load happens; it is set in onCreate and in onActivityResult, and read in onResume.
 * Content observers are registered in onCreate and removed in onDestroy. The billing connection is
 * opened in onResume and closed in onPause.
 */
package dev.soldavo.android.securenote.ui;

import app.admin.DeviceAdminController;
import app.ads.BannerAdHolder;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdLoader;
import app.adconfig.AdsInitializer;
import billing.BillingHelper;
import app.data.NoteStore;
import errors.ErrorCallback;
import app.helper.ProviderUris;
import app.helper.ViewUtils;
import app.listeners.BaseLockActivity;
import app.listeners.EditTextWatcher;
import app.listeners.LayoutChangeListener;
import app.listeners.MainLoaderCallbacks;
import app.listeners.MainMenuClickListener;
import app.listeners.NoteListAdapter;
import app.listeners.NonScrollingLayoutManager;
import app.listeners.NotesObserver;
import app.listeners.PreferenceObserver;
import app.listeners.ProgressUpdateRunnable;
import app.lock.CipherManager;
import app.lock.EditorActionListener;
import app.lock.LockClickListener;
import app.model.Task;
import results.ResultCallback;
import app.runnables.AdLoadTask;
import app.tasks.DelayedTask;
import app.tasks.MessageMaker;
import app.tasks.NoteTaskRunner;
import util.Logger;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.soldavo.android.securenote.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements Handler.Callback so that messageHandler, built in onCreate as new Handler(this),
 * delivers its messages to handleMessage on this activity.
 */
public class MainActivity extends BaseLockActivity implements Handler.Callback {
    public static final int NO_FLAGS = 0;

    /**
     * Donate-tip intervals used in onCreate: 7 days for users who have not purchased (who also get
     * the tip after more than 10 opens), 30 days for users who have.
     */
    public static final long TIP_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long PURCHASED_TIP_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(30);

    /**
     * Assigned to this in onCreate and null before that, so code that reads it
     * (updateSelectionCount, showNoNotes, handleMessage) relies on onCreate having run.
     */
    public MainActivity hostActivity;
    public NoteStore noteStore;
    public DeviceAdminController uninstallGuard;
    public BillingHelper billingHelper;
    public NativeAdLoader nativeAdLoader;

    public BannerAdHolder bannerAdHolder;
    public InterstitialAdManager interstitialAdManager;

    public Handler messageHandler;
    public NoteTaskRunner taskRunner;

    public boolean adDismissed;
    /**
     * Set and cleared only by setSearchMode; handleMessage and onBackPressed branch on it.
     */
    public volatile boolean searchActive;
    public boolean selectionActive;
    /**
     * Shown against the total by updateSelectionCount; zero disables the selection count controls.
     */
    public int selectedCount;

    public View normalBar;
    public View selectionBar;
    public View donateBar;
    public View toolbarView;
    public View selectionBottomBar;
    public EditText searchInput;
    public LinearLayout searchBar;
    public TextView emptyText;
    public LinearLayout emptyLayout;

    public RecyclerView noteList;
    public NonScrollingLayoutManager noteLayoutManager;
    public NoteListAdapter noteAdapter;

    public LinearLayout selectionCountLayout;
    public TextView selectionCountText;

    public MenuItem sortByTitleMenuItem;
    public MenuItem sortByTimeMenuItem;

    public LinearLayout shareButton;
    public LinearLayout deleteButton;
    public LinearLayout sortByTitleButton;
    public LinearLayout sortByTimeButton;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Dismissed in onDestroy if it is still showing when the activity goes away.
     */
    public AlertDialog activeDialog;

    /**
     * Each observer is created in the constructor, registered in onCreate, and unregistered and
     * set to null in onDestroy.
     */
    public PreferenceObserver preferenceObserver;
    public NotesObserver externalNoteObserver;

    /**
     * The no-arg Handler constructor binds each observer's Handler to the Looper of the thread
     * that builds the activity.
     */
    public MainActivity() {
        super();

        preferenceObserver = new PreferenceObserver(this, new Handler(), 0);
        externalNoteObserver = new NotesObserver(new Handler());
    }

    /**
     * The callbacks passed to taskRunner.startTask for list loads; the refresh listener and the
     * billing connection each get their own new MainLoaderCallbacks instead.
     */
    public final MainLoaderCallbacks loaderCallbacks = new MainLoaderCallbacks(this);

    /**
     * Formats the count text from selectedCount and total with a string resource, then enables the
     * count layout only when something is selected, e.g. 0 of 12 leaves it disabled and 3 of 12
     * enables it.
     */
    public static void updateSelectionCount(MainActivity activity, final int total) {
        activity.selectionCountText.setText(activity.hostActivity.getString(R.string.title_selection_count, activity.selectedCount, total));
        ViewUtils.setEnabledRecursive(activity.selectionCountLayout, activity.selectedCount > 0);
    }

    /**
     * Identity 1 is the list load started by updateNoteList and identity 2 is the task that
     * searchNoteList cancels; any other identity is only logged.
     */
    public static void handlePreExecute(MainActivity activity, int identity, Bundle args) {
        Logger.debug("MainActivity: onPreExecute: task=" + identity);
        if (identity == 1) {
            boolean isOnCreate = args.getBoolean("is_on_create");
            activity.refreshLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            // The spinner and disabled toolbar stay in place until handleMessage clears the
            // spinner and onPostUpdate re-enables the toolbar.
            activity.refreshLayout.setRefreshing(true);
            // The list is hidden only on a first load, so a reload keeps the old rows visible
            // under the spinner.
            if (isOnCreate) {
                activity.noteList.setVisibility(View.INVISIBLE);
            }
            activity.setToolbarEnabled(false);
        } else if (identity == 2) {
            activity.refreshLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.noteList.smoothScrollToPosition(0);
        }
    }

    /**
     * Passes the note as an extra keyed by Task's simple class name; request code 105 brings the
     * result back to onActivityResult. The flags bring an existing NoteActivity forward instead of
     * stacking a new one.
     */
    public static void openNoteEditor(MainActivity activity, Task note) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, NoteActivity.class);
        intent.putExtra(Task.class.getSimpleName(), note);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 105);
    }

    /**
     * Returns true only when selection mode was actually active, which is how onBackPressed knows
     * the press was used up.
     */
    public final boolean exitSelectionMode() {
        if (selectionActive) {
            selectionActive = false;
            normalBar.setVisibility(View.VISIBLE);
            selectionBar.setVisibility(View.GONE);
            selectionBottomBar.setVisibility(View.GONE);
            // Leaving selection mode restores whichever top bar was active before: the search bar
            // with focus, or the normal toolbar.
            if (searchActive) {
                searchBar.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
            } else {
                toolbarView.setVisibility(View.VISIBLE);
            }
            noteAdapter.clearSelection();
            return true;
        }
        return false;
    }

    /**
     * The empty-notes layout takes the list area's place.
     */
    public final void showNoNotes() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(hostActivity.getResources().getString(R.string.no_notes_to_show));
    }

    /**
     * Re-enables the toolbar that handlePreExecute disabled for task 1. The DelayedTask runs
     * later, from the refresh layout's message queue, not inline.
     */
    public final void onPostUpdate() {
        Logger.debug("MainActivity: onPostUpdate: search=" + searchActive);
        setToolbarEnabled(true);

        refreshLayout.post(new DelayedTask(11, this));
    }

    public final void searchNoteList(String q, boolean invisible) {
        Logger.debug("MainActivity: searchNoteList:" + q + ",invisible=" + invisible);

        // Read before anything else changes the spinner, so the delay below reflects whether a
        // load was in progress.
        final boolean refreshing = refreshLayout.isRefreshing();
        // Any running task 2 is cancelled first, so only the newest query's search is left to run.
        taskRunner.cancelTask(2);
        if (invisible) {
            noteList.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // An empty or null query only stops the spinner and starts no search.
        if (TextUtils.isEmpty(q)) {
            refreshLayout.setRefreshing(false);
        } else {
            // The search is posted with a 150 ms delay when the spinner was running and with none
            // otherwise.
            refreshLayout.postDelayed(new AdLoadTask(this, 9, q), refreshing ? 150 : 0);
        }
    }

    public final void setupRecyclerView() {
        noteLayoutManager = new NonScrollingLayoutManager();
        noteList.setLayoutManager(noteLayoutManager);
        // A null item animator turns off change animations for list updates.
        noteList.setItemAnimator(null);
        noteAdapter = new NoteListAdapter(this);
        noteList.setAdapter(noteAdapter);
    }

    public final void setToolbarEnabled(boolean isEnable) {
        // Only the share button is dimmed to 0.6 alpha; the other buttons are disabled but keep
        // their look.
        shareButton.setAlpha(isEnable ? 1.0f : 0.6f);
        ViewUtils.setEnabledRecursive(shareButton, isEnable);
        ViewUtils.setEnabledRecursive(deleteButton, isEnable);
        ViewUtils.setEnabledRecursive(sortByTitleButton, isEnable);
        ViewUtils.setEnabledRecursive(sortByTimeButton, isEnable);
        noteList.setEnabled(isEnable);
    }

    /**
     * Switches between the search bar and the toolbar. onBackPressed passes a null query with
     * isStart false, and that branch never reads the query.
     */
    public final void setSearchMode(String query, boolean isStart) {
        if (isStart) {
            searchActive = true;
            toolbarView.setVisibility(View.INVISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            searchInput.setText(query);
            // Places the cursor after a restored query, e.g. query "abc" puts it at 3.
            if (!TextUtils.isEmpty(query)) {
                searchInput.setSelection(query.length());
            }
            searchInput.requestFocus();
            ViewUtils.postDelayedAction(this, searchInput, false);
        } else {
            searchActive = false;
            toolbarView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.INVISIBLE);
            // Clearing the text also fires the EditTextWatcher attached to searchInput in
            // onCreate.
            searchInput.setText("");
            ViewUtils.hideKeyboard(this, searchInput);
        }
    }

    /**
     * Ends the connection and drops the reference, so a second call does nothing. Exceptions from
     * endConnection are logged and not rethrown.
     */
    public final void stopBillingHelper() {
        try {
            if (billingHelper != null) {
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception e) {
            Logger.error("MainActivity: stopBillingHelper: " + e);
        }
    }

    public final void updateSortMenuState() {
        String sort = prefs.getSetting("sort_by_column");
        // A missing setting counts as sorting by time, so on a fresh install only the
        // sort-by-title item becomes enabled.
        if (TextUtils.isEmpty(sort)) {
            sort = "last_modified_time";
        }

        // Menu items are null until the menu exists. Only the item for the other sort ends
        // enabled, and any other stored value leaves both disabled.
        if (sortByTitleMenuItem != null) {
            sortByTitleMenuItem.setEnabled(false);
        }
        if (sortByTimeMenuItem != null) {
            sortByTimeMenuItem.setEnabled(false);
        }

        // e.g. a stored "title" enables only sort-by-time, so the menu offers just the sort that
        // is not current.
        if ("title".equals(sort)) {
            if (sortByTimeMenuItem != null) {
                sortByTimeMenuItem.setEnabled(true);
            }
        } else if ("last_modified_time".equals(sort)) {
            if (sortByTitleMenuItem != null) {
                sortByTitleMenuItem.setEnabled(true);
            }
        }
    }

    /**
     * The two flags go into the task Bundle; handleMessage reads the same keys back from the
     * message data.
     */
    public final void updateNoteList(boolean isOnCreate, boolean isSilentUpdate) {
        Logger.debug("MainActivity: updateNoteList:" + isOnCreate + ", " + isSilentUpdate);

        Bundle args = new Bundle();
        args.putBoolean("is_on_create", isOnCreate);
        args.putBoolean("is_silent_update", isSilentUpdate);

        taskRunner.startTask(1, args, loaderCallbacks);
    }

    @Override
    public final boolean handleMessage(Message params) {
        // Only what == 1 is handled. The method returns false in every case, so the Handler's own
        // handleMessage still runs after it.
        if (params.what == 1) {
            final Bundle args = params.getData();
            // A raw list that may be null when the message carries no list; the null case is
            // treated like an empty one below.
            ArrayList noteLists = args.getParcelableArrayList("item_list");
            Logger.debug("MainActivity: handleMessage: update list: "
                    + (noteLists == null ? "null" : noteLists.size()));
            boolean isOnCreate = args.getBoolean("is_on_create");
            boolean isSilentUpdate = args.getBoolean("is_silent_update");
            Logger.debug("MainActivity: onProgressUpdate: list="
                    + (noteLists != null ? noteLists.size() : "null"));
            // Puts back an adapter if the list has none, so the update posted below has an adapter
            // to work on.
            if (noteList.getAdapter() == null) {
                noteAdapter = new NoteListAdapter(this);
                noteList.setAdapter(noteAdapter);
            }
            // During a search the loaded list is not shown directly: the search reruns with the
            // current query text and the toolbar is re-enabled at once.
            if (searchActive) {
                searchNoteList(searchInput.getText().toString(), false);
                onPostUpdate();
            } else {
                // The spinner state is read before it is cleared. If it was running, the list
                // update is posted 150 ms later; otherwise it is posted with no delay.
                final long delay = refreshLayout.isRefreshing() ? 150 : 0;
                refreshLayout.setRefreshing(false);
                refreshLayout.postDelayed(
                        new ProgressUpdateRunnable(this, isOnCreate, noteLists, isSilentUpdate),
                        delay);
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Overrides the visibility just set: a null list or one with zero items shows the
                // empty layout, the same views that showNoNotes sets.
                if (noteLists == null || noteLists.size() < 1) {
                    Logger.debug("MainActivity: onProgressUpdate: no notes");
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(hostActivity.getResources().getString(R.string.no_notes_to_show));
                }
            }
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("MainActivity: onActivityResult: " + requestCode + ", " + resultCode + ", " + (data == null)
        );

        // Codes 101 and 102 reload as a first load, but only on RESULT_OK; a cancelled result
        // changes nothing.
        if (requestCode == 101
                || requestCode == 102) {
            if (resultCode == RESULT_OK) {
                updateNoteList(true, false);
            }
        } else if (requestCode == 104) {
            // With null data the lock state is left alone. Otherwise the returned
            // is_needed_to_lock flag decides it, and a missing flag counts as false, which leaves
            // the list unlocked.
            if (data != null) {
                unlocked = !data.getBooleanExtra("is_needed_to_lock", false);
                if (data.getBooleanExtra("is_needed_to_reload", false)) {
                    Logger.debug("MainActivity: onActivityResult: settings > changed locked notes");
                    // A reload is requested only after the lock instance check passes, even when
                    // the caller asked for one.
                    if (isValidLockInstance()) {
                        updateNoteList(false, false);
                    }
                }
            }
        } else if (requestCode == 103) {
            if (data != null) {
                unlocked = !data.getBooleanExtra("is_needed_to_lock", false);
            }
        } else if (requestCode == 105) {
            if (data != null) {
                // Returning from a note always leaves the list unlocked. A reload still happens
                // only if isValidLockInstance() agrees.
                unlocked = true;
                if (data.getBooleanExtra("is_needed_to_reload", false)) {
                    Logger.debug("MainActivity: onActivityResult: saved note");
                    if (isValidLockInstance()) {
                        updateNoteList(false, false);
                    }
                }
            }
        }
    }

    /**
     * Back closes selection mode first, then search, and only then leaves the screen.
     */
    @Override
    public final void onBackPressed() {
        Logger.debug("MainActivity: onBackPressed: search=" + searchActive + ", selection=" + selectionActive
        );
        if (exitSelectionMode()) {
            Logger.debug("MainActivity: onBackPressed: closed selection");
        } else if (searchActive) {
            Logger.debug("MainActivity: closeSearchView");

            setSearchMode(null, false);
            // Closing search cancels any search task and reloads the full list as a first load, so
            // the list is hidden under the spinner until it arrives.
            taskRunner.cancelTask(2);
            updateNoteList(true, false);
            Logger.debug("MainActivity: onBackPressed: closed search");
        } else {
            super.onBackPressed();
            // R is API 30, so on API 31 and above the activity is also finished explicitly after
            // the default back handling.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner is reloaded only when the orientation differs from the one the holder
        // recorded and a banner has already loaded. This path reads prefs.isShowAds(), while
        // onCreate used AdsInitializer.shouldShowAds.
        if (bannerAdHolder != null
                && bannerAdHolder.orientation != newConfig.orientation) {
            Logger.debug("MainActivity: onConfigurationChanged");

            if (bannerAdHolder.loaded) {
                bannerAdHolder.loadBanner(this, prefs.isShowAds());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it is set
        // before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setTheme(R.style.Theme_SecureNote_Day);

        setContentView(R.layout.activity_main);

        Logger.debug("MainActivity: onCreate");

        // These fields are built in this order because later steps use them: updateNoteList needs
        // taskRunner, and onResume reads uninstallGuard.
        hostActivity = MainActivity.this;
        messageHandler = new Handler(this);
        taskRunner = new NoteTaskRunner(this, LoaderManager.getInstance(this));

        noteStore = new NoteStore(hostActivity);

        uninstallGuard = new DeviceAdminController(hostActivity);

        // On recreation this code leaves unlocked as it is; only a fresh start computes it from
        // the lock type.
        if (savedInstanceState != null) {
            Logger.info("MainActivity: onCreate: recreated by platform");
        } else {
            // locked unless no lock method is set
            unlocked = prefs.getLockPassType() == 0;
        }

        // asks user to donate
        if (!prefs.isShowDonateTip()) {
            int count = prefs.getIntSetting("open_app_count");
            // A negative stored count is clamped to 0, so the counter restarts at 1 after this
            // launch.
            if (count < 0) {
                count = 0;
            }
            long lastChange = 0L;
            try {
                lastChange = Long.parseLong(prefs.getSetting("tip_change_last_time"));
            } catch (NumberFormatException e) {
                // missing or malformed value is treated as unset
            }
            // A missing, malformed or non-positive timestamp is replaced by now and saved, so on
            // first launch the day interval starts from this moment and diff is about 0.
            if (lastChange <= 0) {
                lastChange = System.currentTimeMillis();
                prefs.putSetting(
                        "tip_change_last_time",
                        Long.toString(lastChange));
            }
            final long currentTime = System.currentTimeMillis();
            final long diff = currentTime - lastChange;

            final String code = prefs.getSetting("purchased_donate");
            // Counts as purchased only when the setting is text that Boolean.parseBoolean reads as
            // true, which ignores case.
            final boolean purchased = !TextUtils.isEmpty(code) && Boolean.parseBoolean(code);
            // For purchased users the open count is ignored and only the 30-day interval applies,
            // though the counter still goes up on each launch until the tip is shown.
            boolean timeToDonate = purchased
                    ? diff > PURCHASED_TIP_INTERVAL_MILLIS
                    : (count > 10 || diff > TIP_INTERVAL_MILLIS);
            if (timeToDonate) {
                prefs.putSetting("show_donate_tip", Boolean.toString(true));
                // reset counter
                prefs.putSetting("open_app_count", Integer.toString(0));
                prefs.putSetting(
                        "tip_change_last_time",
                        Long.toString(currentTime));
            } else {
                prefs.putSetting("open_app_count", Integer.toString(count + 1));
            }
        }

        bannerAdHolder = new BannerAdHolder(null);
        // Decided once and shared by the banner and the interstitial loads.
        final boolean showAds = AdsInitializer.shouldShowAds(prefs);
        bannerAdHolder.loadBanner(this, showAds);

        interstitialAdManager = new InterstitialAdManager(this);
        interstitialAdManager.loadAd(showAds);

        nativeAdLoader = new NativeAdLoader();
        // The native loader is created disabled here.
        nativeAdLoader.enabled = false;

        noteList = findViewById(R.id.list);
        // Needs noteList from the line above; the adapter and layout manager it sets are replaced
        // only if handleMessage finds no adapter.
        setupRecyclerView();
        toolbarView = findViewById(R.id.toolbar);
        selectionBottomBar = findViewById(R.id.selection_bottom);
        selectionCountText = findViewById(R.id.selection_count);
        normalBar = findViewById(R.id.normal_bar);
        selectionBar = findViewById(R.id.selection_bar);
        selectionCountLayout = findViewById(R.id.selection_count_layout);
        // Each MainMenuClickListener on this screen gets its own code from 0 to 10, and that code
        // selects the action it runs.
        selectionCountLayout.setOnClickListener(new MainMenuClickListener(this, 9));
        findViewById(R.id.selection_select_all).setOnClickListener(new MainMenuClickListener(this, 10));
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.material_transparent);
        // A new MainLoaderCallbacks, separate from the loaderCallbacks field, handles
        // swipe-to-refresh.
        refreshLayout.setOnRefreshListener(new MainLoaderCallbacks(this));

        emptyText = findViewById(R.id.empty_text);
        emptyLayout = findViewById(R.id.empty_note);

        searchBar = findViewById(R.id.toolbar_search);
        searchInput = findViewById(R.id.input_query);
        searchInput.setOnEditorActionListener(new EditorActionListener(1, this));
        searchInput.addTextChangedListener(new EditTextWatcher(this, 0));
        findViewById(R.id.clear_query).setOnClickListener(new MainMenuClickListener(this, 0));
        findViewById(R.id.back_to_opened).setOnClickListener(new MainMenuClickListener(this, 1));

        shareButton = findViewById(R.id.action_share);
        shareButton.setOnClickListener(new MainMenuClickListener(this, 2));
        sortByTitleButton = findViewById(R.id.action_sort_title);
        sortByTitleButton.setOnClickListener(new MainMenuClickListener(this, 3));
        sortByTimeButton = findViewById(R.id.action_sort_time);
        sortByTimeButton.setOnClickListener(new MainMenuClickListener(this, 4));

        final View root = findViewById(R.id.main_compat);
        final View base = findViewById(R.id.select_panel);
        final View push = findViewById(R.id.select_content);
        // The listener is given three views from the screen and reacts to layout changes of the
        // selection content view.
        push.addOnLayoutChangeListener(new LayoutChangeListener(push, root, base));

        final TextView startingTipText = findViewById(R.id.tip_starting_text);
        if (startingTipText != null) {
            // each "%s" placeholder is covered by a 2 chars wide image span
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String rawText = getResources().getString(R.string.tip_starting_1);
            // Example: for "Tap %s to add", the text before the first "%s" is "Tap ", so count is
            // 4 and the span covers characters 4 to 6, which is exactly "%s". Each string must
            // contain "%s"; without it count equals the length and the span end runs 2 past the
            // text.
            int count = rawText.split("%s")[0].length(); // 1st %s
            SpannableStringBuilder sample = new SpannableStringBuilder(getResources().getString(R.string.tip_starting_1));
            sample.setSpan(new ImageSpan(this, R.drawable.ic_sample_plus, ImageSpan.ALIGN_BOTTOM), count, count + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(sample).append("\n\n");
            builder.append(getResources().getString(R.string.tip_starting_2)).append("\n\n");
            rawText = getResources().getString(R.string.tip_starting_3);
            count = rawText.split("%s")[0].length(); // 1st %s
            sample = new SpannableStringBuilder(getResources().getString(R.string.tip_starting_3));
            sample.setSpan(new ImageSpan(this, R.drawable.ic_sample_sync, ImageSpan.ALIGN_BOTTOM), count, count + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(sample).append("\n\n");
            rawText = getResources().getString(R.string.tip_starting_4);
            count = rawText.split("%s")[0].length(); // 1st %s
            sample = new SpannableStringBuilder(getResources().getString(R.string.tip_starting_4));
            sample.setSpan(new ImageSpan(this, R.drawable.ic_sample_promo, ImageSpan.ALIGN_BOTTOM), count, count + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(sample);
            startingTipText.setText(builder);
        }

        // show first guide tip
        final View tipBar = findViewById(R.id.guide_tip);
        // The guide tip shows when the setting is missing or reads as true; any other value leaves
        // the view's layout visibility.
        String show = prefs.getSetting("show_guide_tip");
        if (TextUtils.isEmpty(show) || Boolean.parseBoolean(show)) {
            tipBar.setVisibility(View.VISIBLE);
        }
        // The close control receives tipBar so it can act on that view.
        findViewById(R.id.guide_tip_close).setOnClickListener(new LockClickListener(this, tipBar, 2));
        tipBar.setOnClickListener(new MainMenuClickListener(this, 5));

        final TextView purchase = findViewById(R.id.title_base_panel);
        if (purchase != null) {
            String rawText = getResources().getString(R.string.title_donate);
            // Same technique as the starting tip: a 2-character image span covers the first "%s"
            // of the donate title.
            int count = rawText.split("%s")[0].length(); // 1st %s
            SpannableStringBuilder sample = new SpannableStringBuilder(getResources().getString(R.string.title_donate));
            sample.setSpan(new ImageSpan(this, R.drawable.ic_sample_like, ImageSpan.ALIGN_BOTTOM), count, count + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            purchase.setText(sample);
        }
        donateBar = findViewById(R.id.donate_nag);
        // Set here for the first display and set again in both directions on each onResume.
        if (prefs.isShowDonateTip()) {
            donateBar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.donate_nag_close).setOnClickListener(new MainMenuClickListener(this, 6));
        donateBar.setOnClickListener(new MainMenuClickListener(this, 7));

        // buttons
        deleteButton = findViewById(R.id.action_delete);
        deleteButton.setOnClickListener(new MainMenuClickListener(this, 8));
        // Runs before any menu exists, so the null checks inside updateSortMenuState keep it from
        // doing anything to the menu items at this point.
        updateSortMenuState();

        // A locked start loads nothing here; unlocking later brings loads through
        // onActivityResult.
        if (unlocked) {
            updateNoteList(true, false);
        }

        // notifyForDescendants is true, so changes under sub-URIs of either URI also notify the
        // observers.
        hostActivity.getContentResolver().registerContentObserver(ProviderUris.PREFERENCE_URI, true, preferenceObserver);
        hostActivity.getContentResolver().registerContentObserver(ProviderUris.NOTES_URI, true, externalNoteObserver);
    }

    @Override
    public final void onDestroy() {
        Logger.debug("MainActivity: onDestroy");

        // Both task ids are cancelled before the observers, dialog and ads are released.
        taskRunner.cancelTask(1);
        taskRunner.cancelTask(2);

        // unregister observers
        if (preferenceObserver != null) {
            getContentResolver().unregisterContentObserver(preferenceObserver);
            preferenceObserver = null;
        }
        if (externalNoteObserver != null) {
            hostActivity.getContentResolver().unregisterContentObserver(externalNoteObserver);
            externalNoteObserver = null;
        }

        if (activeDialog != null
                && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        // banners
        if (bannerAdHolder != null) {
            bannerAdHolder.destroyAdView();
        }
        if (nativeAdLoader != null
                && nativeAdLoader.nativeAd != null) {
            nativeAdLoader.nativeAd.destroy();
        }

        // Clears the shared cipher instance before the superclass teardown.
        CipherManager.clearInstance();

        super.onDestroy();
    }

    /**
     * Billing is closed on every pause; onResume opens a new connection only when the list is
     * unlocked.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("MainActivity: onPause: unlocked=" + unlocked
        );

        stopBillingHelper();
    }

    /**
     * Only logs. super is not called, so the superclass restore step, including the platform's
     * view-state restore, does not run from here.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("MainActivity: onRestoreInstanceState");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.debug("MainActivity: onResume: unlocked=" + unlocked);

        // Set in both directions on each resume, so a tip closed elsewhere disappears when the
        // user comes back.
        if (prefs.isShowDonateTip()) {
            donateBar.setVisibility(View.VISIBLE);
        } else {
            donateBar.setVisibility(View.GONE);
        }

        if (unlocked) {
            // show guide
            if (prefs.isShowAdsGuideTip()) {
                MessageMaker.make(Toast.LENGTH_LONG, hostActivity, hostActivity.getString(R.string.ads_guide_tip)).show(250L);
                prefs.setShowAdsGuideTip(false);
            }

            // Any existing helper is closed first, so at most one billing connection is held at a
            // time.
            stopBillingHelper();

            try {
                billingHelper = new BillingHelper(
                        hostActivity,
                        "MainActivity: ",
                        new ResultCallback(9)
                );
                billingHelper.startConnection(
                        null,
                        null,
                        new MainLoaderCallbacks(this),
                        new ErrorCallback(9)
                );
            } catch (Exception e) {
                Logger.error("MainActivity: initBillingHelper: " + e);
            }

            // An active device admin without a recorded purchase triggers the refund message and
            // deactivates the admin.
            if (!prefs.isPurchasedPreventUninstall()
                    && uninstallGuard.policyManager.isAdminActive(uninstallGuard.adminComponent)) {
                Logger.error("MainActivity: onResume: PreventUninstall refunded");
                MessageMaker.make(1, hostActivity, hostActivity.getResources().getString(R.string.version_refund)).show(250L);

                uninstallGuard.deactivateAdmin();
            }
        }
        // Runs whether or not the list is unlocked: whenever the admin is inactive, the admin
        // component is disabled through setComponentEnabled with false.
        if (!uninstallGuard.policyManager.isAdminActive(uninstallGuard.adminComponent)) {
            uninstallGuard.setComponentEnabled(hostActivity, false);
        }
    }
}
