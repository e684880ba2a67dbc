/*
 * Runs one of many small deferred actions, chosen by an integer kind, against a single target
 * object whose runtime type must match that kind. The actions cover an auto-scroll frame loop that
 * reposts itself each animation frame, dismissing popups and dialogs, showing interstitial ads or
 * reporting ad failures, starting a recycler's pending item animations in timed phases, an
 * invalidation-tracker pass over a modification-log table, and deleting selected notes. Several
 * kinds hand follow-up work to the UI thread by wrapping this task in an ActionRunnable or UiTask,
 * so later steps can reach the same target.
 */
package app.tasks;

import app.activity.BackStackRunner;
import app.adclient.AdFailureListener;
import app.adclient.AdListenerWrapper;
import app.adclient.AdSession;
import app.adclient.BannerFailed;
import app.adclient.InterstitialFailed;
import app.adclient.RewardCompleted;
import app.adlog.ClientLog;
import app.adremote.ResultListener;
import app.ads.BannerAdListener;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialShowCallback;
import app.api.ApiClient;
import app.client.ClientHolder;
import app.collection.ObserverIterator;
import app.collection.ObserverMap;
import app.compat.CompatDelegate;
import app.compat.ProgressController;
import app.compat.ViewTags;
import app.drawable.ProgressDrawable;
import app.fragment.BaseDialog;
import app.fragment.DismissRunnable;
import app.helper.ViewUtils;
import app.listeners.ActionRunnable;
import app.listeners.DispatchRunnable;
import app.listeners.ListUpdate;
import app.listeners.LockSettingsClickListener;
import app.listeners.NoteListAdapter;
import app.listeners.PasswordVerifyListener;
import app.listeners.PreferenceObserver;
import app.model.ItemSelection;
import app.model.Task;
import app.persistence.ObserverEntry;
import app.persistence.TrackedDatabase;
import app.persistence.TrackerState;
import app.recycler.BatchRunnable;
import app.recycler.ChangeInfo;
import app.recycler.DefaultAnimator;
import app.recycler.FadeHolder;
import app.recycler.ItemAnimatorBase;
import app.recycler.ItemHolder;
import app.recycler.MoveInfo;
import app.recycler.RemoveListener;
import app.runner.UiTask;
import app.scroll.ScrollAnimator;
import app.scroll.ScrollState;
import app.sqlite.SupportDb;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.internal.RemoteCallLog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import dev.soldavo.android.securenote.ui.LockActivity;
import dev.soldavo.android.securenote.ui.LockSettingsActivity;
import dev.soldavo.android.securenote.ui.MainActivity;
import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

/**
 * Instances are immutable pairs of kind and target, so one instance can be posted repeatedly, as
 * the scroll loop in kind 1 does with itself.
 */
public final class DelayedTask implements Runnable {

    // Selects which action run() performs on the target.
    public final int kind;
    /**
     * Cast to a different type in each branch and helper; a target that does not match its kind
     * fails with ClassCastException when run.
     */
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind outside 0 to 28, negative values included, falls to the default branch.
        switch (kind) {
            case 0 -> {
                ConnectionCallback callback = (ConnectionCallback) target;
                ServiceClient connection = callback.client;
                // The client's state is reset before the result is logged and then delivered to
                // the callback, and the callback gets the same DEFAULT result instance that was
                // logged.
                connection.setState(0);
                ConnectionResult m = ConnectionResults.DEFAULT;
                connection.logResult(24, 6, m);
                callback.onResult(m);
            }
            case 1 -> {
                ScrollAnimator sa = ((ScrollAnimator) target);
                // Returning without reposting is what ends the frame loop; isRunning cleared
                // anywhere stops it at the next frame.
                if (!sa.isRunning) return;
                // The first frame after a start stamps startTime and lastTime with the same clock
                // reading, sets stopTime to -1 so no stop is in effect, and sets stopValue to 0.5.
                if (sa.startPending) {
                    sa.startPending = false;
                    long startTime = sa.state.startTime = AnimationUtils.currentAnimationTimeMillis();
                    sa.state.stopTime = -1L;
                    sa.state.lastTime = startTime;
                    sa.state.stopValue = 0.5f;
                }
                // The loop ends once a stop was requested and its ramp-down time has fully elapsed
                // past stopTime, or as soon as the animator reports it is not ready; isRunning is
                // cleared so later frames also return at once.
                if ((sa.state.stopTime > 0L
                        && AnimationUtils.currentAnimationTimeMillis() > sa.state.stopTime + sa.state.rampDownDuration)
                        || !sa.isReady()) {
                    sa.isRunning = false;
                    return;
                }
                View view = sa.view;
                // A synthetic ACTION_CANCEL is fed to the view once, so any gesture it is tracking
                // is dropped before the list is moved programmatically; the event is recycled
                // right after use.
                if (sa.touchPending) {
                    sa.touchPending = false;
                    long now = SystemClock.uptimeMillis();
                    MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    view.onTouchEvent(ev);
                    ev.recycle();
                }
                ScrollState s = sa.state;
                // lastTime is only non-zero after the start branch above has run, so a zero here
                // means the start step was skipped.
                if (s.lastTime == 0L)
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                long time = AnimationUtils.currentAnimationTimeMillis();
                float value = s.interpolate(time);
                long deltaTime = time - s.lastTime;
                s.lastTime = time;
                // f1 equals 4v(1 - v): 0 at v = 0 and v = 1 and peaking at 1 when v = 0.5. For v =
                // 0.25, f1 = 0.75; with deltaTime 16 and scale 2, dx = (int)(0.75 * 16 * 2) = 24,
                // and the cast truncates toward zero.
                float f1 = (-4.0f) * value * value + (4.0f * value);
                int dx = (int) (f1 * deltaTime * s.scale);
                sa.recycler.scrollListBy(dx);
                WeakHashMap tags = ViewTags.tagsMap;
                // Reposting itself schedules the next frame, so the scroll continues until one of
                // the earlier returns fires.
                view.postOnAnimation(this);
            }
            case 2 -> {
                // Any Exception from the wrapped runnable is logged rather than rethrown; Errors
                // still propagate.
                try {
                    ((Runnable)target).run();
                } catch (Exception e) {
                    ExecutorLog.logError("Executor", "Background execution failure.", e);
                }
            }
            case 3 -> ((ProgressController) target).dismiss();
            case 4 -> {
                // Any Exception thrown while dismissing the popup is swallowed without logging.
                try {
                    ((PopupWindow) target).dismiss();
                } catch (Exception ignored) {}
            }
            case 5 -> {
                DismissRunnable r = (DismissRunnable) target;
                r.listener.onDismiss(r.dialog);
            }
            case 6 -> ((BaseDialog) target).dismissDialog(true);
            case 7 -> {
                // The owner must be a LockActivity; icon and name are made INVISIBLE rather than
                // GONE, so they keep their layout space while the ad shows.
                BannerAdListener bl = ((BannerAdListener) target);
                ((LockActivity)bl.owner).adDisplayed = true;
                ((LockActivity)bl.owner).appIcon.setVisibility(View.INVISIBLE);
                ((LockActivity)bl.owner).appName.setVisibility(View.INVISIBLE);
            }
            case 8 -> ((PasswordVerifyListener) target).activity.handleUnlock(true);
            case 9 -> {
                LockSettingsClickListener listener = ((LockSettingsClickListener) target);
                // The result is set before finish so it is the one delivered to the calling
                // activity.
                listener.activity.setResult(Activity.RESULT_OK, null);
                listener.activity.finish();
            }
            case 10 -> {
                DispatchRunnable dispatch = ((DispatchRunnable) target);
                LockSettingsActivity settings = (LockSettingsActivity) dispatch.target;
                // The item list is read before the password is saved, and only when the save
                // reports success is each of these tasks written back and changedLockedNotes
                // raised.
                ArrayList<ItemSelection> originals = settings.noteStore.getItems();
                boolean saved = settings.savePassword((String) dispatch.value, dispatch.requestCode, true);
                if (saved) {
                    for (ItemSelection item : originals) {
                        settings.noteStore.saveTask(item.task);
                    }
                    settings.changedLockedNotes = true;
                }
                // The saved flag goes to the UI thread in both outcomes, so the follow-up can
                // react to success or failure there.
                settings.runOnUiThread(new ActionRunnable(this, saved, 1));
            }
            case 11 -> ((MainActivity) target).refreshLayout.setRefreshing(false);
            case 12 -> {
                ListUpdate listUpdate = (ListUpdate) target;
                // The swap and refresh happen under the adapter lock that removeDeletedNotes also
                // holds, so a deletion pass cannot interleave with replacing the list.
                synchronized (listUpdate.adapter.lock) {
                    listUpdate.adapter.items = listUpdate.items;
                    listUpdate.adapter.refresh();
                    listUpdate.adapter.activity.noteList.setVerticalScrollBarEnabled(true);
                }
            }
            case 13 -> {
                UiTask st = (UiTask) target;
                // The adapter is reached in two hops: the UiTask's owner must be a DelayedTask
                // whose target is a NoteListAdapter, the shape of the UiTask built in
                // removeDeletedNotes.
                DelayedTask task = (DelayedTask) st.owner;
                NoteListAdapter adapter = (NoteListAdapter) task.target;
                InterstitialAdManager manager = adapter.activity.interstitialAdManager;
                CompatDelegate delegate = new CompatDelegate(11, this);
                InterstitialAd ad = manager.ad;
                // With no ad loaded, a load is requested and nothing is shown on this run.
                if (ad == null) {
                    manager.loadAd(true);
                } else {
                    InterstitialShowCallback showCallback = new InterstitialShowCallback(manager, delegate);
                    // A RemoteException while attaching the show callback is only logged, and the
                    // ad is still shown.
                    try {
                        AdSession session = ad.session;
                        if (session != null) {
                            session.setCallback(new AdListenerWrapper(showCallback));
                        }
                    } catch (RemoteException e) {
                        RemoteCallLog.failed(e);
                    }
                    manager.ad.show(manager.activity);
                }
            }
            case 14 -> {
                removeDeletedNotes();
            }
            case 15 -> {
                ActionRunnable action = (ActionRunnable) target;
                if (action.flag) ((NoteActivity) action.target).contentEdit.requestFocus();
                else ViewUtils.hideKeyboard(((NoteActivity) action.target).instance, ((NoteActivity) action.target).contentEdit);
            }
            case 16 -> {
                NoteActivity activity = (NoteActivity) target;
                InterstitialAdManager manager = activity.interstitialAdManager;
                CompatDelegate delegate = new CompatDelegate(12, this);
                InterstitialAd ad = manager.ad;
                if (ad == null) {
                    manager.loadAd(true);
                } else {
                    InterstitialShowCallback showCallback = new InterstitialShowCallback(manager, delegate);
                    try {
                        AdSession session = ad.session;
                        if (session != null) {
                            session.setCallback(new AdListenerWrapper(showCallback));
                        }
                    } catch (RemoteException e) {
                        RemoteCallLog.failed(e);
                    }
                    manager.ad.show(manager.activity);
                }
                // The save counter is reset whether an ad was shown or only a load was requested.
                activity.saveCount = 0;
            }
            case 17 -> {
                PreferenceObserver h = (PreferenceObserver) target;
                ((SettingsActivity) h.owner).adminHelper.requestActivation(((SettingsActivity) h.owner));
            }
            case 18 -> {
                BannerFailed bannerFailed = ((BannerFailed)target);
                AdFailureListener listener = bannerFailed.holder.listener;
                // Notification happens only when a listener is attached; a RemoteException from it
                // is logged as a warning and not rethrown.
                if (listener != null)try {
                    listener.onAdFailedToLoad();
                } catch (RemoteException e) {
                    ClientLog.logWarning("Could not notify onAdFailedToLoad event.", e);
                }
            }
            case 19 -> {
                InterstitialFailed interstitialFailed = ((InterstitialFailed)target);
                AdFailureListener listener = interstitialFailed.listener;
                if (listener != null)try {
                    listener.onAdFailedToLoad();
                } catch (RemoteException e) {
                    ClientLog.logWarning("Could not notify onAdFailedToLoad event.", e);
                }
            }
            case 20 -> {
                RewardCompleted completed = ((RewardCompleted)target);
                ResultListener listener = completed.listener;
                if (listener != null)try {
                    // Completion is reported with an empty list.
                    listener.onComplete(Collections.emptyList());
                } catch (RemoteException e) {
                    ClientLog.logWarning("Could not notify onComplete event.", e);
                }
            }
            case 21 -> {
                FadeHolder fh = ((FadeHolder)target);
                // State 1 cancels the running animator before fading, state 2 fades directly, and
                // any other state leaves the holder unchanged.
                int currentState = fh.state;
                ValueAnimator oa = fh.animator;
                if (currentState == 1) oa.cancel();
                else if (currentState != 2) return;
                fh.state = 3;
                // The fade starts from the animator's current value, so an interrupted animation
                // fades out from where it stopped rather than jumping, and it always lasts 500 ms.
                oa.setFloatValues((Float) oa.getAnimatedValue(), 0.0f);
                oa.setDuration(500L);
                oa.start();
            }
            case 22 -> {
                RecyclerView rv = (RecyclerView) target;
                // Pending work runs in phases: removals start now, moves and changes wait
                // removeDuration when any removal is pending, and additions wait that plus the
                // larger of moveDelay and changeDelay. With removeDuration 120, moveDelay 250 and
                // changeDelay 0, additions are posted 370 ms later.
                ItemAnimatorBase ia = (ItemAnimatorBase) rv.getItemAnimator();
                if (ia != null) {
                    DefaultAnimator i = (DefaultAnimator) ia;
                    ArrayList<ItemHolder> removals = i.pendingRemovals;
                    boolean removalsPending = !removals.isEmpty();
                    ArrayList<MoveInfo> moves = i.pendingMoves;
                    boolean movesPending = !moves.isEmpty();
                    ArrayList<ChangeInfo> changes = i.pendingChanges;
                    boolean changesPending = !changes.isEmpty();
                    ArrayList<ItemHolder> additions = i.pendingAdditions;
                    boolean additionsPending = !additions.isEmpty();
                    // With all four pending lists empty nothing is started.
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        // Each removal is recorded in removeAnimations before its fade to alpha 0
                        // starts, and RemoveListener receives the animator, holder and view for
                        // when it ends.
                        for (ItemHolder holder : removals) {
                            View view = holder.itemView;
                            ViewPropertyAnimator animation = view.animate();
                            i.removeAnimations.add(holder);
                            animation.setDuration(i.removeDuration)
                                    .alpha(0.0f)
                                    .setListener(new RemoveListener(i, holder, animation, view))
                                    .start();
                        }
                        removals.clear();
                        if (movesPending) {
                            // The pending moves are copied into a fresh batch so the pending list
                            // can be cleared and refilled while this batch is still waiting or
                            // running; the batch is tracked in moveAnimations.
                            ArrayList<MoveInfo> moveVal = new ArrayList();
                            moveVal.addAll(moves);
                            i.moveAnimations.add(moveVal);
                            moves.clear();
                            BatchRunnable m = new BatchRunnable(i, moveVal, 0);
                            if (removalsPending) {
                                // The delayed batch is posted on the first move's view, which
                                // exists because movesPending was true.
                                View view = moveVal.get(0).holder.itemView;
                                long duration = i.removeDuration;
                                WeakHashMap tags = ViewTags.tagsMap;
                                view.postOnAnimationDelayed(m, duration);
                            } else m.run();
                        }
                        if (changesPending) {
                            ArrayList<ChangeInfo> changeVal = new ArrayList();
                            changeVal.addAll(changes);
                            i.changeAnimations.add(changeVal);
                            changes.clear();
                            BatchRunnable c = new BatchRunnable(i, changeVal, 1);
                            if (removalsPending) {
                                // Changes are posted on the first change's old holder view,
                                // delayed only by removals, mirroring the move phase.
                                View view = changeVal.get(0).oldHolder.itemView;
                                long duration = i.removeDuration;
                                WeakHashMap tags = ViewTags.tagsMap;
                                view.postOnAnimationDelayed(c, duration);
                            } else c.run();
                        }
                        if (additionsPending) {
                            ArrayList<ItemHolder> additionsVal = new ArrayList();
                            additionsVal.addAll(additions);
                            i.addAnimations.add(additionsVal);
                            additions.clear();
                            BatchRunnable a = new BatchRunnable(i, additionsVal, 2);
                            // Additions run at once only when nothing else was pending; otherwise
                            // they wait for removals plus the slower of the move and change
                            // phases.
                            if (removalsPending || movesPending || changesPending) {
                                long d1 = removalsPending ? i.removeDuration : 0L;
                                long d2=  movesPending ? i.moveDelay : 0L;
                                long d3 = changesPending ? i.changeDelay : 0L;
                                long t = d2;
                                if (t < d3)t = d3;
                                View view = additionsVal.get(0).itemView;
                                long duration = d1 + t;
                                WeakHashMap tags = ViewTags.tagsMap;
                                view.postOnAnimationDelayed(a, duration);
                            } else a.run();
                        }
                    }
                }
            }
            case 23 -> { }
            case 24 -> runInvalidationTracker();
            case 25 -> {
                try {
                    BackStackRunner.executePending((BackStackRunner) target);
                } catch (IllegalStateException e) {
                    // Only the state-loss IllegalStateException, matched by its exact message, is
                    // swallowed; any other one is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) throw e;
                }
            }
            case 26 -> dispatchPendingValue();
            case 27 -> {
                ProgressDrawable drawable = (ProgressDrawable) target;
                // Animating is switched on before invalidateSelf so the redraw it triggers draws
                // the animated state.
                drawable.setAnimating(true);
                drawable.invalidateSelf();
            }
            case 28 -> ((ClientHolder) target).reconnect();
            default -> {
                // The target must be a CompatDelegate wrapping a ClientHolder; the client logs its
                // own class name with the sign-out message.
                ClientHolder clientHolder = (ClientHolder) ((CompatDelegate) target).delegate;
                ApiClient client = clientHolder.client;
                client.log(client.getClass().getName().concat(" disconnecting because it was signed out."));
            }
        };
    }

    // LiveData delivers its pending value itself; nothing is left to run here.
    private final void dispatchPendingValue() {
    }

    private final void runInvalidationTracker() {
        // The read lock is held across the readiness check, the pending-flag claim and the query,
        // and the outer finally releases it on every early return and on caught exceptions.
        Lock closeLock = ((TrackerState) target).tracker.closeLock.readLock();
        // Stays null when any early return or a caught database error happens, which skips the
        // observer step below.
        Set set = null;

        try {
            try {
                closeLock.lock();
                if (!((TrackerState) target).isReady()) return;

                // compareAndSet claims the pending flag, so among runs racing on the same request
                // only the first that flips it from true to false goes on to query.
                if (!((TrackerState) target).pending.compareAndSet(true, false)) return;

                // No query is made while the database is inside a transaction.
                if (((SQLiteDatabase) ((TrackerState) target).tracker.database.getOpenHelper().db).inTransaction()) return;

                TrackedDatabase tracker = ((TrackerState) target).tracker;
                // With useTransactions the read runs inside begin, markSuccessful and end; end
                // sits in finally so the transaction is closed even if the query throws.
                if (tracker.useTransactions) {
                    SupportDb supportDb = tracker.database.getOpenHelper();
                    supportDb.begin();

                    try {
                        set = getInvalidatedTableIds();
                        supportDb.markSuccessful();
                    } finally {
                        supportDb.end();
                    }
                } else {
                    set = getInvalidatedTableIds();
                }
            } catch (IllegalStateException | SQLiteException throwable) {
                // IllegalStateException and SQLiteException are logged rather than thrown, leaving
                // set null.
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", throwable);
            }
        } finally {
            closeLock.unlock();
        }

        // Observers are consulted only when at least one invalidated id was read, and the observer
        // map is iterated while holding its own lock.
        if (set != null && !set.isEmpty()) {
            ObserverMap observers = ((TrackerState) target).observers;

            ObserverIterator iterator;
            synchronized (observers) {
                iterator = ((TrackerState) target).observers.iterator();
                if (iterator.hasNext()) {
                    ((ObserverEntry) ((Map.Entry) iterator.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
    }

    /**
     * Reads column 0 of every row flagged invalidated = 1 into a set, so repeated ids collapse
     * into one entry.
     */
    public HashSet getInvalidatedTableIds() {
        HashSet ids = new HashSet();
        QueryStatement query = new QueryStatement(6, "SELECT * FROM room_table_modification_log WHERE invalidated = 1;");
        Cursor cursor = ((TrackerState) target).tracker.query(query);

        try {
            while(cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            // The cursor is closed in finally, even if reading a row throws.
            cursor.close();
        }

        // The change notifier fires only when at least one invalidated id was found; an empty
        // result returns an empty set without notifying.
        if (!ids.isEmpty()) {
            ((TrackerState) target).notifier.notifyChanged();
        }

        return ids;
    }

    /**
     * Runs entirely under the adapter lock that kind 12 also takes, so the list cannot be replaced
     * mid-pass.
     */
    private final void removeDeletedNotes() {
        synchronized (((NoteListAdapter)target).lock) {
            int deleted = 0;
            // Walking from the end keeps indices of unvisited items stable after a removal: for
            // items A, B, C with A and C selected, i = 2 removes C, i = 1 skips B, i = 0 removes
            // A.
            for (int i = ((NoteListAdapter)target).items.size() - 1; i >= 0; i--) {
                Task task = ((NoteListAdapter)target).items.get(i).task;
                // Items without a task are skipped.
                if (task != null && task.selected) {
                    // A selected item is deleted from the provider, and leaves the list only when a
                    // row was removed for its id.
                    if (((NoteListAdapter)target).activity.noteStore.deleteNote(task.id) > 0) {
                        // The count reflects only items actually removed from the list, not every
                        // selected one.
                        deleted++;
                        ((NoteListAdapter)target).items.remove(i);
                    }
                }
            }
            ((NoteListAdapter)target).activity.runOnUiThread(new UiTask(this, deleted, 2));
        }
    }
}
