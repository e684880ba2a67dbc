/*
 * Shows one note for viewing, editing and saving, with screenshots blocked, a switchable word-wrap
 * layout, and banner and interstitial ads. onCreate reads a Task from the launching intent. A
 * present note is shown with its size and date in mode 3, and a missing one starts an empty new
 * note in mode 1. saveNote inserts a new note through the content provider or updates the existing
 * one through NoteStore. It then either finishes or refreshes the size, date and save button.
 * editMode, currentNote and needsReload carry state between these steps, and finishWithResult
 * hands needsReload back to the caller.
 */
package dev.soldavo.android.securenote.ui;

import app.compat.CompatDelegate;

import app.tasks.DelayedTask;
import app.tasks.MessageMaker;
import app.tasks.NoteTaskRunner;

import app.ads.BannerAdHolder;
import app.ads.InterstitialAdManager;

import app.adconfig.AdsInitializer;

import app.data.NoteStore;

import app.helper.ProviderUris;
import app.helper.PlayStoreUtils;
import app.helper.ViewUtils;

import util.Logger;

import app.model.Task;

import app.fragment.ModeHelper;

import app.listeners.ActionRunnable;
import app.listeners.BaseLockActivity;
import app.listeners.ButtonClickListener;
import app.listeners.DialogClickListener;
import app.listeners.DialogPositiveListener;
import app.listeners.DismissClickListener;
import app.listeners.EditTextWatcher;
import app.listeners.ItemAdapter;
import app.listeners.ItemClickListener;
import app.listeners.PreferenceObserver;
import app.listeners.ScrollChangeListener;

import app.lock.EditorActionListener;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import dev.soldavo.android.securenote.R;
import dev.soldavo.android.securenote.ui.widget.ModHorizontalScrollView;

import androidx.appcompat.widget.ListPopupWindow;

public class NoteActivity extends BaseLockActivity {
    /**
     * Passed to setResult by finishWithResult. 0 equals Android's RESULT_CANCELED, so the outcome
     * travels in the is_needed_to_reload extra rather than in the code.
     */
    public static final int DEFAULT_STATE;

    /**
     * Set true by every successful save and sent back as the is_needed_to_reload extra. Nothing in
     * this class sets it back to false.
     */
    public boolean needsReload;

    // Set when an interstitial offered after a save is dismissed.
    public boolean adDismissed;

    /**
     * saveCount counts successful saves that keep the activity open. editMode holds the raw value
     * last passed to setMode, which onBackPressed tests without normalizing.
     */
    public int saveCount, editMode;

    /**
     * The choice between insert and update in saveNote rests on this field: null means the next
     * save inserts a new note, and non-null means it updates this one. It comes from the intent
     * for an existing note, or from saveNote once an insert succeeds.
     */
    public Task currentNote;

    /**
     * Set to this in onCreate and used wherever a Context is needed, including the menu popup and
     * the toasts in saveNote.
     */
    public NoteActivity instance;

    public NoteStore noteRepository;

    public CompatDelegate settings;

    public EditText titleEdit, contentEdit;

    public TextView dateText, sizeText;

    public ScrollView contentScroll;

    public Button saveButton;

    public ModHorizontalScrollView contentHScroll, bottomScroll;

    public BannerAdHolder bannerAdHolder;

    public InterstitialAdManager interstitialAdManager;

    public ListPopupWindow menuPopup;

    /**
     * exitDialog keeps the last confirmation built by onBackPressed, so a later press or onDestroy
     * can dismiss it.
     */
    public AlertDialog alertDialog, exitDialog;

    /**
     * Built in the constructor and registered in onCreate on PREFERENCE_URI with descendants
     * included, so changes under any path below that URI reach it. onDestroy unregisters it and
     * sets it to null to record that it is gone.
     */
    public PreferenceObserver observer;

    static {
        DEFAULT_STATE = 0;
    }

    public NoteActivity() {
        needsReload = false;
        saveCount = 0;
        // The no-argument Handler binds to the looper of the thread constructing the activity,
        // which for activities the platform creates is the main thread.
        observer = new PreferenceObserver(this, new Handler(), 1);
    }

    /**
     * onCreate()
     *
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disallow screenshot
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_note);

        Logger.debug("NoteActivity: onCreate");

        // Must be set before the menu adapter, popup and width measurement below, which all
        // receive instance.
        instance = this;
        noteRepository = new NoteStore(this);
        settings = new CompatDelegate(6, this);

        titleEdit = findViewById(R.id.note_title_edit);
        dateText = findViewById(R.id.note_date_text);
        sizeText = findViewById(R.id.note_size_text);
        contentEdit = findViewById(R.id.note_content_edit);
        contentScroll = findViewById(R.id.note_content_scroll);
        contentHScroll = findViewById(R.id.note_content_hscroll);
        bottomScroll = findViewById(R.id.note_bottom_hscroll);

        // Each horizontal scroller gets its own scroll listener, and the one on the content
        // scroller also receives the bottom line wrapper view.
        contentHScroll.setOnScrollChangedListener(new NoteTaskRunner(
                this, 11, findViewById(R.id.note_bottom_line_wrapper)));
        bottomScroll.setOnScrollChangedListener(new ScrollChangeListener(this));

        titleEdit.setOnEditorActionListener(new EditorActionListener(2, this));

        // A single watcher serves both fields, so typing in either one goes through the same
        // handling.
        EditTextWatcher textWatcher = new EditTextWatcher(this, 1);
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);

        findViewById(R.id.note_copy_button).setOnClickListener(
                new ButtonClickListener(this, 1));
        findViewById(R.id.note_paste_button).setOnClickListener(
                new ButtonClickListener(this, 2));
        saveButton = findViewById(R.id.note_save_button);
        saveButton.setOnClickListener(new ButtonClickListener(this, 3));
        findViewById(R.id.note_modify_button).setOnClickListener(
                new ButtonClickListener(this, 4));

        Button menuButton = findViewById(R.id.note_menu_button);
        menuButton.setOnClickListener(new ButtonClickListener(this, 0));

        // Menu popup
        Integer[] menuItems = new Integer[] {
                R.string.menu_word_wrap
        };
        // Menu entries are string resource ids, and the same array is given to the adapter and to
        // the item click listener. With one entry, only word wrap is offered.
        ItemAdapter menuAdapter = new ItemAdapter(
                this,
                instance,
                menuItems,
                menuItems);
        // setContentWidth below uses this measured width, because a ListPopupWindow left at its
        // default width takes the anchor button's width and could cut the label.
        int maxContentWidth = ViewUtils.measureMaxItemWidth(
                instance,
                menuAdapter);

        menuPopup = new ListPopupWindow(this.instance);
        menuPopup.setAdapter(menuAdapter);
        menuPopup.setModal(true);
        menuPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        menuPopup.setAnchorView(menuButton);
        menuPopup.setDropDownGravity(Gravity.END);
        menuPopup.setContentWidth(maxContentWidth);
        menuPopup.setOnItemClickListener(new ItemClickListener(this, 1,
            menuItems));

        // Wordwrap
        setHorizontalScroll(settings.isShowWordWrap());

        // Current note in intent
        if (getIntent() != null) {
            // The note arrives as a Parcelable extra keyed by Task's simple class name. An intent
            // without it leaves currentNote null, and a new note is started.
            currentNote = getIntent().getParcelableExtra(Task.class.getSimpleName());
        }

        if (currentNote != null) {
            titleEdit.setText(currentNote.title);
            contentEdit.setText(currentNote.note);

            // The size counts the bytes of the Task.encryptedCopy result, not the shown text. A
            // null copy shows 0.
            Task noteCopy = Task.encryptedCopy(currentNote);
            long size = 0L;
            if (noteCopy != null) {
                size = noteCopy.title.getBytes().length
                        + noteCopy.note.getBytes().length;
            }
            showNoteInfo(size, currentNote.modifiedAt);
            setMode(3);
            // post queues the ActionRunnable on the view's message queue, so it runs after
            // onCreate returns rather than during it.
            contentEdit.post(new ActionRunnable(this, false, 3));
        } else {
            // A new note starts with save dimmed and disabled. Typing (setMode 2) and a
            // successful save (saveNote) restore alpha 1.0 and enable it.
            saveButton.setAlpha(0.6F);
            saveButton.setEnabled(false);

            titleEdit.setText("");
            contentEdit.setText("");
            sizeText.setText("");
            dateText.setText(R.string.new_note);
            setMode(1);
            contentEdit.post(new ActionRunnable(this, true, 3));
        }

        // Ads
        bannerAdHolder = new BannerAdHolder(null);
        // The ad decision is read once and shared by the banner and the interstitial loads.
        boolean shouldShowAds = AdsInitializer.shouldShowAds(settings);
        bannerAdHolder.loadBanner(this, shouldShowAds);

        interstitialAdManager = new InterstitialAdManager(this);
        interstitialAdManager.loadAd(shouldShowAds);

        // The guide toast appears once, after which the flag is cleared so later onCreate calls
        // skip it.
        if (settings.isShowAdsGuideTip()) {
            MessageMaker
                .make(Toast.LENGTH_LONG,
                    instance,
                    getString(R.string.show_ads_guide_info))
                .show();

            settings.setShowAdsGuideTip(false);
        }

        // Register changes in preference db
        instance.getContentResolver()
            .registerContentObserver(ProviderUris.PREFERENCE_URI, true, observer);
    }

    /**
     * showNoteInfo: Show note info.
     *
     * @param size
     * @param time
     */
    public final void showNoteInfo(long size, long time) {
        // A positive time is formatted as month, day and year with a 12-hour clock and AM/PM
        // marker. A time of 0 or less shows the saving text instead of a date.
        if (time > 0L) {
            dateText.setText(PlayStoreUtils
                .formatDate(time, "MMM dd yyyy hh:mm:ss a"));
        } else {
            dateText.setText(R.string.note_is_saving);
        }

        // formatFileSize renders the byte count as a short localized size; for example, 68 bytes
        // shows as 68 B.
        sizeText.setText(Formatter.formatFileSize(instance, size));
    }

    /**
     * setMode: Set the current edit mode of the activity.
     *
     * @param mode
     */
    public final void setMode(int mode) {
        editMode = mode;

        // Only the normalized value picks the UI change. A value of 3 puts the tap-to-modify hint
        // in dateText. Values below 3 enable save at full alpha only for 2 and dim and disable it
        // for the rest. Values above 3 leave the views alone. The raw mode is stored first,
        // whatever the normalized value.
        int normalizedMode = ModeHelper.normalize(mode);
        if (normalizedMode == 3) {
            dateText.setText(R.string.tap_to_modify);
        } else if (normalizedMode < 3) {
            saveButton.setAlpha(normalizedMode == 2 ? 1.0F : 0.6F);
            saveButton.setEnabled(normalizedMode == 2);
        }
    }

    /**
     * setHorizontalScroll: Move content edit to proper scroll bar.
     *
     * @param shouldShow
     */
    public final void setHorizontalScroll(boolean shouldShow) {
        // Horizontal scrolling is the inverse of wrapping. With wrap on, the EditText breaks lines
        // at its width; with wrap off, lines run past the visible edge.
        contentEdit.setHorizontallyScrolling(!shouldShow);

        // Both containers are emptied first, which detaches contentEdit and contentHScroll from
        // their current parents. A view can have only one parent, and this method may run again to
        // switch layouts.
        contentHScroll.removeAllViews();
        contentScroll.removeAllViews();
        if (shouldShow) {
            // Wrap on gives contentScroll > contentEdit at MATCH_PARENT width, with the bottom
            // bar GONE.
            ViewUtils.moveView(contentEdit, contentScroll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomScroll.setVisibility(View.GONE);
        } else {
            // Wrap off gives contentScroll > contentHScroll > contentEdit. The edit is
            // WRAP_CONTENT wide so it can exceed the screen, and the bottom bar is VISIBLE.
            ViewUtils.moveView(contentHScroll, contentScroll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewUtils.moveView(contentEdit, contentHScroll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bottomScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * finishWithResult: Finish activity and set result DEFAULT_STATE to caller
     *  activity.
     *
     * @param finish
     */
    public final void finishWithResult(boolean finish) {
        // The result is set whether or not the activity finishes, so onBackPressed can pass false
        // and let the base back handling close the activity with this result.
        Intent intent = new Intent();
        intent.putExtra("is_needed_to_reload", needsReload);
        setResult(DEFAULT_STATE, intent);

        if (finish) {
            finish();
        }
    }

    /**
     * onBackPressed()
     */
    @Override
    public final void onBackPressed() {
        // Only raw modes 2 and 4 ask for confirmation, and any other mode sets the result and
        // leaves at once. A dialog already showing is dismissed before a new one is built, so
        // repeated presses leave a single dialog.
        if (editMode == 4 || editMode == 2) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }

            exitDialog = new AlertDialog.Builder(instance)
                .setTitle(R.string.lock_pass_quit_confirm)
                .setCancelable(true)
                .setPositiveButton(R.string.yes,
                    new DialogPositiveListener(this, 1))
                .setNegativeButton(R.string.cancel,
                    new DialogClickListener(1, new ScrollChangeListener(this)))
                .setNeutralButton(R.string.dismiss,
                    new DismissClickListener(2))
                .show();
        } else {
            finishWithResult(false);
            super.onBackPressed();
        }
    }

    /**
     * superBackPressed: Run the default back handling for the given activity.
     *
     * @param activity
     */
    public static void superBackPressed(NoteActivity activity) {
        // Runs the base class onBackPressed and skips this class's confirmation check. The static
        // wrapper is needed because a super call can only be made from inside the subclass.
        activity.invokeSuperBackPressed();
    }

    private void invokeSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * onConfigurationChanged(Configuration)
     *
     * @param newConfig
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The banner is reloaded only when the orientation differs from the one bannerAdHolder holds and
        // a banner was loaded.
        if (bannerAdHolder != null
                && bannerAdHolder.orientation != newConfig.orientation) {
            Logger.info("NoteActivity: onConfigurationChanged");

            // A banner that never loaded is left alone even after rotation. A loaded one is
            // rebuilt using the ads setting read at this moment.
            if (bannerAdHolder.loaded) {
                bannerAdHolder.loadBanner(this, settings.isShowAds());
            }
        }
    }

    /**
     * onDestroy()
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.debug("NoteActivity: onDestroy");

        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        // A dialog still showing when the activity is destroyed would leak its window, so both are
        // dismissed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (bannerAdHolder != null) {
            bannerAdHolder.clear();
        }
    }

    /**
     * A null currentNote inserts a new note through the content provider; otherwise
     * NoteStore.updateNote stores the edited currentNote. On success, needsReload is set, and the
     * activity either finishes through finishWithResult(true) or stays open with refreshed size,
     * date and mode and an enabled save button. A failed insert leaves currentNote null. A failed
     * update keeps the edited text in currentNote but skips all success steps.
     */
    public static void saveNote(final NoteActivity activity, boolean finishAfterSave) {
        boolean noteWasSaved = true;
        final Task existingNote = activity.currentNote;
        if (existingNote == null) {
            String title = activity.titleEdit.getText().toString();
            String content = activity.contentEdit.getText().toString();
            // One timestamp fills both createdAt and modifiedAt, so a fresh note's two times are
            // equal.
            long date = System.currentTimeMillis();

            Task note = new Task();
            note.title = title;
            note.note = content;
            note.createdAt = date;
            note.modifiedAt = date;
            // currentNote is set before the insert; a failed insert clears it again, so the next
            // save inserts the note anew.
            activity.currentNote = note;

            Context context = activity.noteRepository.context;
            long newNoteId = -1L;

            try {
                // Only the encrypted copy's fields go into the ContentValues, while the plain note
                // stays in currentNote for display and later updates.
                note = Task.encryptedCopy(note);
                if (note == null) {
                    Logger.error(NoteStore.LOG_PREFIX
                        + "addNote: failed to encrypt");
                } else {
                    ContentValues values = new ContentValues();
                    values.put("title", note.title);
                    values.put("content", note.note);
                    values.put("color", note.color);
                    values.put("created_time", note.createdAt);
                    values.put("last_modified_time", note.modifiedAt);

                    Uri recordUri = context.getContentResolver().insert(ProviderUris.NOTES_URI, values);
                    if (recordUri != null) {
                        // The new id is the third path segment of the returned URI; for example,
                        // segments [a, b, 42] give 42. A missing or non-numeric segment throws,
                        // and the catch below treats that as a failed insert.
                        newNoteId = Long.parseLong(recordUri.getPathSegments().get(2));
                    } else {
                        Logger.error(NoteStore.LOG_PREFIX
                            + "addNote: failed to insert db");
                    }
                }
            } catch (Exception exception) {
                Logger.error(NoteStore.LOG_PREFIX +
                    "addNote: exception: " + exception);
            }

            // newNoteId stays -1 when encryption returns null, when the insert returns null, or
            // when anything throws, so every failure reaches the else branch.
            if (newNoteId >= 0L) {
                activity.currentNote.id = newNoteId;
                Toast.makeText(activity.instance, R.string.new_note_added, Toast.LENGTH_SHORT).show();
            } else {
                activity.currentNote = null;
                noteWasSaved = false;
            }
        } else {
            // existingNote and activity.currentNote are the same Task here, so both assignments
            // edit one object.
            existingNote.title = activity.titleEdit.getText().toString();
            activity.currentNote.note = activity.contentEdit.getText().toString();
            // modifiedAt is refreshed before the update, so the stored last_modified value and the
            // shown date match this save.
            activity.currentNote.modifiedAt = System.currentTimeMillis();
            if (activity.noteRepository.updateNote(activity.currentNote)) {
                Toast.makeText(activity.instance, R.string.note_updated, Toast.LENGTH_SHORT).show();
            } else {
                noteWasSaved = false;
            }
        }

        if (noteWasSaved) {
            activity.needsReload = true;

            if (finishAfterSave) {
                activity.finishWithResult(true);
            } else {
                // As in onCreate, the shown size is taken from a fresh encrypted copy of the saved
                // text, and it is 0 if encryption returns null.
                Task noteCopy = Task.encryptedCopy(activity.currentNote);
                long size = 0L;
                if (noteCopy != null) {
                    size = noteCopy.title.getBytes().length
                            + noteCopy.note.getBytes().length;
                }

                activity.showNoteInfo(size, activity.currentNote.modifiedAt);
                // Save is re-enabled explicitly after setMode(3), whatever that mode does to the
                // button.
                activity.setMode(3);
                activity.saveButton.setAlpha(1.0F);
                activity.saveButton.setEnabled(true);
                activity.saveCount++;

                // saveCount is never reset in this class. Once three in-place saves have
                // succeeded, every further one with ads allowed posts the delayed task 100 ms
                // later; for example, saves 3, 4 and 5 each post it.
                if (activity.saveCount >= 3
                        && AdsInitializer.shouldShowAds(activity.settings)) {
                    activity.sizeText.postDelayed(new DelayedTask(16, activity), 100L);
                }
            }
        }
    }
}
