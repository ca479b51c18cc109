/*
 * Runs the lobby screen for one online game before and after play: a countdown, a player list and
 * a chat list share one ListView through two adapters. onCreate loads the board in a blocking
 * background task and starts a poll thread. The poll thread fetches players and chat about once a
 * second and hands them to the main thread, which copies them into the shared game object under
 * `lock`. A handler tick every 250 ms redraws the countdown. When the countdown ends and the board
 * has loaded, GameActivity is started once. Chat typed here is queued in `pendingChat` and sent
 * with the next poll.
 */
package com.welmelor.matchpairs.Online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.common.util.StringCodec;
import com.common.util.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welmelor.matchpairs.AdsHelper;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.GameActivity;
import com.welmelor.matchpairs.MemoryBoard;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ThemeManager;
import com.welmelor.matchpairs.ViewStyler;

import java.util.ArrayList;

public class OnlineLobbyGameActivity extends Activity {


    /**
     * Taken from the application theme manager in onCreate and passed to the board-loading task.
     */
    ThemeManager theme;
    /**
     * Shared game state from the online player; both adapters wrap its lists directly, so every
     * change to those lists must be made under `lock` on the main thread.
     */
    GameEntry game;


    AdView adView = null;

    /**
     * Stays 0 until onCreate reads it; the poll thread skips polling while its own copy is 0.
     */
    int userId = 0;
    Typeface rankTypeface, nameTypeface, labelTypeface;
    /**
     * Guards the game's player and chat lists, `pendingChat`, `tabMode` and the timer fields,
     * which the poll thread, the handlers and the UI code all touch.
     */
    Object lock = new Object();

    /**
     * Set only when the board-loading task returns 0; updateTimer needs it before launching the
     * game.
     */
    boolean canStartGame = false;
    /**
     * Set just before GameActivity starts, so the launch happens at most once; it also switches
     * the player rows from the ready label to scores.
     */
    boolean gameLaunched = false;
    /**
     * Once true, the countdown shows the finished label and incoming player lists are sorted.
     */
    boolean gameFinished = false;

    /**
     * Carries only the countdown ticks, so stopTicking can clear every pending tick without
     * touching `uiHandler` messages.
     */
    private Handler handler = new Handler();
    ListView listView;
    /**
     * 1 shows the player list, 2 shows the chat list; refreshView redraws whichever tab is
     * current.
     */
    int tabMode = 1;
    PlayerAdapter playerAdapter;
    ChatAdapter chatAdapter;


    Poller poller = new Poller();

    /**
     * Reads and clears the queue in one locked step, so text queued from the UI thread while a
     * poll is running goes out with the next poll and is never sent twice.
     */
    private String takePendingChat() {
        synchronized (lock) {
            String text = pendingChat;
            pendingChat = "";
            return text;
        }
    }

    /**
     * Chat lines waiting to be sent, joined by newlines; empty means nothing to send.
     */
    String pendingChat = "";
    /**
     * Tracks whether the banner is showing; it is false while the chat input dialog is open.
     */
    boolean adVisible = true;

    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler(new OnlineLobbyMessageHandler(this));

    /**
     * Runs on each tick: it redraws the countdown, then startTicking draws again and posts the
     * next tick, which keeps the 250 ms loop going.
     */
    static void onTick(OnlineLobbyGameActivity activity) {
        activity.updateTimer();
        activity.startTicking();
    }

    static void selectTab(OnlineLobbyGameActivity activity, int tab) {
        activity.showTab(tab, true);
    }

    /**
     * Tab 1 reads the player at `position`. Tab 2 reads the chat message there and finds the
     * sender's name in the player list, so the message text can go along with the request. The
     * dialog opens only when both ids are positive and differ, which means a user cannot target
     * themselves and system messages are skipped.
     */
    static void showBlockUserDialog(OnlineLobbyGameActivity activity, int tab, int position) {
        int otherUserId = 0;
        int userId = activity.userId;
        int gameId = activity.game.gameId;
        String message = "";
        String name;
        synchronized (activity.lock) {
            if (tab == 1) {
                if (position >= 0 && position < activity.game.gameList.games.size()) {
                    GameRecord gameRecord = activity.game.gameList.games.get(position);
                    otherUserId = gameRecord.userId;
                    name = gameRecord.name;
                } else {
                    name = "";
                }
            } else if (position >= 0 && position < activity.game.chatHistory.messages.size() - 1) {
                OnlineGameSettings chatMessage = activity.game.chatHistory.messages.get(position);
                otherUserId = chatMessage.number;
                message = chatMessage.label;
                name = "";
                // A sender number of 0 or less has no player entry, so the name stays empty.
                if (chatMessage.number > 0) {
                    for (int j = 0; j < activity.game.gameList.games.size(); j++) {
                        if (activity.game.gameList.games.get(j).userId == otherUserId) {
                            name = activity.game.gameList.games.get(j).name;
                            break;
                        }
                    }
                }
            } else {
                name = "";
            }
        }
        if (userId > 0 && otherUserId > 0 && userId != otherUserId) {
            activity.getApplicationContext();
            LobbyDialogs.CreateGameDialog dialog = new LobbyDialogs.CreateGameDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_userblock);
            ((TextView) dialog.findViewById(R.id.name2)).setText(name);
            ViewStyler.applyTypeface(activity, (ViewGroup) dialog.findViewById(R.id.LinearLayoutId));
            // One listener serves both dialog buttons and gets everything it needs, including the
            // chat text, from this call.
            CreateGameClickListener listener = new CreateGameClickListener(dialog, userId, otherUserId, gameId, message, activity);
            ((Button) dialog.findViewById(R.id.But1Id)).setOnClickListener(listener);
            ((Button) dialog.findViewById(R.id.But2Id)).setOnClickListener(listener);
            dialog.show();
        }
    }

    /**
     * Adds the message locally with `flag` set, so it shows at once. The next poll that returns
     * chat drops every flagged entry and replaces it with the server's copy. The new message goes
     * before the trailing prompt row, and the prompt is added back after it.
     */
    static void postChatMessage(OnlineLobbyGameActivity activity, String text) {
        synchronized (activity.lock) {
            OnlineGameSettings message = new OnlineGameSettings();
            message.number = activity.userId;
            message.label = text;
            message.flag = true;
            activity.game.chatHistory.removeTrailingSeparator();
            activity.game.chatHistory.messages.add(message);
            activity.game.chatHistory.addSeparator();
            if (!StringUtils.isEmpty(text)) {
                // Queued text is sent with the next poll
                synchronized (activity.lock) {
                    // Separates queued lines: sending "hi" and then "bye" before a poll yields
                    // "hi\nbye" in one request.
                    if (!StringUtils.isEmpty(activity.pendingChat)) {
                        activity.pendingChat = activity.pendingChat + "\n";
                    }
                    activity.pendingChat = activity.pendingChat + text;
                }
            }
        }
        // Forcing tab 2 rebinds the chat adapter and scrolls to the new message.
        activity.showTab(2, true);
    }

    /**
     * Input is capped at 200 characters. The banner is hidden while the dialog is open so it does
     * not crowd the keyboard.
     */
    static void showChatInputDialog(OnlineLobbyGameActivity activity) {
        EditText input = new EditText(activity);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(input);
        builder.setPositiveButton(R.string.game_chatsendsend, new OnlineLobbyPasswordDialogListener(activity, input));
        builder.setNegativeButton(R.string.game_chatsendcancel, new OnlineLobbyCancelListener(activity));
        AlertDialog dialog = builder.create();
        // setOnShowListener only exists from API level 8, so older devices open the dialog without
        // the keyboard being raised automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dialog.setOnShowListener(new OnlineLobbyShowKeyboardListener(activity, input));
        }
        dialog.setOnDismissListener(new OnlineLobbyDismissListener(activity));
        if (activity.adView != null) {
            activity.adView.setVisibility(View.GONE);
            activity.adVisible = false;
        }
        dialog.show();
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobal app = (AppGlobal) getApplicationContext();
        app.configureWindow(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();
        setTheme(R.style.MyThemeNormal);
        setContentView(R.layout.lobbygame);
        ViewStyler.applyTypeface(this, (ViewGroup) findViewById(R.id.LinearLayoutId));
        ((Button) findViewById(R.id.buttonBack)).setOnClickListener(new OnlineLobbyCloseListener(this));
        this.rankTypeface = app.getTypeface(this, 9);
        this.nameTypeface = app.getTypeface(this, 8);
        this.labelTypeface = app.getTypeface(this, 2);
        this.userId = app.onlinePlayer.getUserId();
        this.game = app.onlinePlayer.getMyRanking();
        this.theme = app.themeManager;
        // Adds the trailing prompt row, so the chat list always ends with the row ChatAdapter
        // draws as the prompt.
        this.game.chatHistory.addSeparator();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String gamecode = extras.getString("gamecode");
            StringUtils.isEmpty(gamecode);
        }
        this.listView = (ListView) findViewById(R.id.ListViewId);
        this.playerAdapter = new PlayerAdapter(this, this.game.gameList.games);
        this.chatAdapter = new ChatAdapter(this, this.game.chatHistory.messages);
        ((Button) findViewById(R.id.catBut1)).setOnClickListener(new OnlineLobbyFirstActionListener(this));
        ((Button) findViewById(R.id.catBut2)).setOnClickListener(new OnlineLobbySecondActionListener(this));

        // A banner is added only for unlicensed installs; otherwise `adView` stays null, and every
        // ad call is guarded by that check.
        if (!AdsHelper.isLicensed(this)) {
            adView = new AdView(this);
            String decode = StringCodec.decode("D1E61AEF117A1EDEDD07DAD1D17EAEE1FF7EDD4DEEC132ECDFD107EEAF13FD2C1F7D9A11F8CF107FCDD70FA11E6DCE72FEDFAF1DDFD1FF5B7FFF6A1F19DA6E9A118EA6E8AD11D3AF7F3EDEFBDD1F14FC7E7A1FF1D1BFD72A1D18C67A11FFFFDF6FDEA69FB11F8A69EFBE1F12BFEFE7E0B116BED75EA11EDD1C69", "FA498255BA056D2716533932A75ABE10");
            adView.setAdUnitId(decode);
            adView.setAdSize(AdSize.SMART_BANNER);

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.LinearLayoutId);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Pins the banner to the bottom of the root RelativeLayout, on top of the list.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

            layout.addView(adView, adParams);

            AdRequest adRequest = AdsHelper.createAdRequest();

            adView.loadAd(adRequest);
        }
        // Draws the card, the points label, the current tab and the countdown from whatever state
        // the game object already holds.
        refreshView();

        this.game.board = new MemoryBoard();
        GameStateTask gameStateTask = new GameStateTask(this.userId, this.game.gameId, this.game.board, this, this.theme);
        // The board has to finish loading before the game can start, so the user cannot cancel the
        // progress dialog.
        gameStateTask.nonCancelable = true;
        gameStateTask.show(this, getResources().getString(R.string.dialog_server_getgame));
        Poller poller = this.poller;
        poller.thread.userId = this.userId;
        poller.thread.gameId = this.game.gameId;
        // The thread is started only here; later lifecycle steps pause it through `stopRequested`
        // and end it through interrupt.
        poller.thread.start();
        app.getTracker("MatchPairsOnline.LobbyGame");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Ticking runs only while the activity is visible; onPause and onStop clear it.
        startTicking();

        // The thread keeps running while paused but skips polls until this flag is cleared.
        this.poller.thread.stopRequested = false;
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        stopTicking();
        // Stops polls and UI posts while the screen is hidden, without ending the thread.
        this.poller.thread.stopRequested = true;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTicking();
    }

    @Override
    protected void onStop() {
        stopTicking();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        // The interrupt wakes the thread from its 50 ms sleep with InterruptedException, which
        // returns from run and ends the thread.
        Poller poller = this.poller;
        poller.thread.stopRequested = true;
        poller.thread.interrupt();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Renders one player row from the shared game list; the list it reads is the game's own list
     * object, so it sees what the poll thread copied in.
     */
    public final class PlayerAdapter extends ArrayAdapter<GameRecord> {
        private Context context;
        private ArrayList<GameRecord> players;

        public PlayerAdapter(Context context, ArrayList<GameRecord> list) {
            super(context, android.R.layout.simple_list_item_1, list);
            this.context = context;
            this.players = list;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = ((LayoutInflater) OnlineLobbyGameActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lobbygame_item1, null);
            }
            AppGlobal app = (AppGlobal) this.context.getApplicationContext();
            GameRecord gameRecord = this.players.get(position);
            Bitmap scaledBitmap;
            if (this.players != null) {
                // Highlight the row of the current user
                view.setBackgroundColor(gameRecord.userId == OnlineLobbyGameActivity.this.userId ? 0xD095E572 : Color.TRANSPARENT);
                TextView textView = (TextView) view.findViewById(R.id.textId1);
                textView.setTypeface(rankTypeface);
                // Text size shrinks with rank: 22 for first, 18 for second, 15 for third, and 12
                // for everyone else, including unranked players.
                if (gameRecord.rank == 1) {
                    textView.setTextSize(22);
                } else if (gameRecord.rank == 2) {
                    textView.setTextSize(18);
                } else if (gameRecord.rank == 3) {
                    textView.setTextSize(15);
                } else {
                    textView.setTextSize(12);
                }
                // Rank 0 means unranked and shows no label; rank 3 shows "#3".
                textView.setText(gameRecord.rank > 0 ? "#" + gameRecord.rank : "");
                ImageView imageView = (ImageView) view.findViewById(R.id.imgUserAvatarId);
                Bitmap bitmap = null;
                // A custom avatar is used when one is set and loads; a player without one gets the
                // default account icon at 128x128.
                if (!StringUtils.isEmpty(gameRecord.avatar)) {
                    scaledBitmap = app.getAvatarBitmap(this.context, gameRecord.avatar);

                    if (scaledBitmap != null) {
                        bitmap = scaledBitmap;
                    }
                }
                if (StringUtils.isEmpty(gameRecord.avatar)) {
                    scaledBitmap = app.getScaledBitmap(this.context, R.drawable.icoaccount, 128, 128);
                    if (scaledBitmap != null) {
                        bitmap = scaledBitmap;
                    }
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                String name = gameRecord.name;
                // The quit label is added only to ranked players who disconnected; unranked ones
                // get the disconnected status in the third column instead.
                if (gameRecord.disconnected && gameRecord.rank > 0) {
                    name = name + " (" + OnlineLobbyGameActivity.this.getString(R.string.label_quit) + ")";
                }
                TextView textView2 = (TextView) view.findViewById(R.id.textId2);
                textView2.setText(name);
                textView2.setTypeface(nameTypeface);
                textView2.setTextColor(gameRecord.disconnected ? 0xFF808080 : Color.BLACK);
                TextView textView3 = (TextView) view.findViewById(R.id.textId3);
                // Before launch every row reads ready. After launch, a disconnected player with
                // rank 0 shows the disconnected label. A ranked player shows a check and earned
                // points, such as "✔ +12 points". Any other player shows pairs in brackets, such
                // as "( 3 pairs )".
                textView3.setText(!OnlineLobbyGameActivity.this.gameLaunched ? this.context.getString(R.string.label_ready) : (!gameRecord.disconnected || gameRecord.rank != 0) ? gameRecord.rank > 0 ? "\u2714 +" + gameRecord.points + " " + this.context.getString(R.string.label_points) : "( " + gameRecord.points + " " + this.context.getString(R.string.label_pairs) + " )" : OnlineLobbyGameActivity.this.getString(R.string.label_disconnected));
                textView3.setTypeface(nameTypeface);
            }
            return view;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppGlobal app = ((AppGlobal) getApplicationContext());
        app.reapplyImmersiveMode(this);
    }

    /**
     * Holds the single poll thread the activity owns for its whole life.
     */
    public final class Poller {
        PollThread thread = new PollThread();

        // Polls the server about once a second for player and chat updates
        final class PollThread extends Thread {
            volatile boolean stopRequested = false;
            int userId = 0;
            int gameId = 0;
            private long lastPollTime = 0;
            private int resultCode = 0;

            @Override
            public final void run() {
                boolean shouldPoll;
                // It wakes every 50 ms, so a request to stop or an interrupt is seen quickly,
                // while real requests go out only once 1000 ms have passed since the last one.
                while (!isInterrupted()) {
                    try {
                        sleep(50);
                        if (!this.stopRequested && this.userId != 0 && this.gameId != 0) {
                            shouldPoll = System.currentTimeMillis() - this.lastPollTime >= 1000;
                        } else {
                            shouldPoll = false;
                        }
                        if (shouldPoll) {
                            GameList gameList = new GameList();
                            ChatHistory chatHistory = new ChatHistory();
                            // Queued chat is taken out just before the request, so it travels with
                            // this poll.
                            String pending = takePendingChat();
                            // Fresh lists are filled off the main thread and never shared until
                            // the posted task copies them under the lock.
                            this.resultCode = OnlineApi.loadGameMessages(this.userId, this.gameId, pending, gameList, chatHistory);
                            this.lastPollTime = System.currentTimeMillis();
                            // A non-zero result skips the update, and the next poll is tried a
                            // second later.
                            if (this.resultCode == 0 && !isInterrupted()) {
                                if (!this.stopRequested) {
                                    // The lists are changed on the main thread, where the adapters read
                                    // them, before the refresh below.
                                    OnlineLobbyGameActivity.this.uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (lock) {
                                                game.gameList.copyFrom(gameList);
                                                // `pairs` takes the player count, which refreshView
                                                // multiplies by `points`: 4 players at 10 each show
                                                // 40 points for a win.
                                                game.pairs = game.gameList.games.size();
                                                if (gameFinished) {
                                                    game.gameList.sortGames();
                                                }
                                                // Local chat is replaced only when the server
                                                // returns messages; an empty reply keeps the
                                                // optimistic entries.
                                                if (chatHistory.messages.size() > 0) {
                                                    game.chatHistory.removeTrailingSeparator();
                                                    ChatHistory myChat = game.chatHistory;
                                                    // Runs from the end so that removing flagged,
                                                    // locally posted entries does not shift the indices
                                                    // still to be checked.
                                                    for (int i = myChat.messages.size() - 1; i >= 0; i--) {
                                                        if (myChat.messages.get(i).flag) {
                                                            myChat.messages.remove(i);
                                                        }
                                                    }
                                                    for (int i = 0; i < chatHistory.messages.size(); i++) {
                                                        // Each message is copied, so the shared chat list
                                                        // holds no objects from the poll thread's list.
                                                        OnlineGameSettings msg = new OnlineGameSettings(chatHistory.messages.get(i));
                                                        myChat.messages.add(msg);
                                                    }
                                                    game.chatHistory.addSeparator();
                                                }
                                            }
                                        }
                                    });
                                    OnlineLobbyGameActivity.this.uiHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    } catch (InterruptedException interruptedException) {
                        return;
                    } catch (Exception exception) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Renders chat rows, looking up each sender's name and avatar in the current player list by
     * user id.
     */
    public final class ChatAdapter extends ArrayAdapter<OnlineGameSettings> {
        private Context context;
        private ArrayList<OnlineGameSettings> messages;

        public ChatAdapter(Context context, ArrayList<OnlineGameSettings> list) {
            super(context, android.R.layout.simple_list_item_1, list);
            this.context = context;
            this.messages = list;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = ((LayoutInflater) OnlineLobbyGameActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lobbygame_item2, null);
            }

            AppGlobal app = (AppGlobal) this.context.getApplicationContext();
            // The message is read from the game's chat list, the same list passed in as
            // `messages`, so the two always refer to the same entries.
            OnlineGameSettings message = OnlineLobbyGameActivity.this.game.chatHistory.messages.get(position);
            Bitmap bitmap;
            if (message != null) {
                String name = "";
                String avatar = "";
                // Senders with number 0 or less match no player, so they show an empty name and
                // the default icon.
                if (message.number > 0) {
                    for (int j = 0; j < game.gameList.games.size(); j++) {
                        GameRecord gameRecord = game.gameList.games.get(j);
                        if (gameRecord.userId == message.number) {
                            name = game.gameList.games.get(j).name;
                            avatar = game.gameList.games.get(j).avatar;
                            break;
                        }
                    }
                }
                TextView textView = (TextView) view.findViewById(R.id.textId1);
                // The last row is the prompt for writing a new message
                if (position == game.chatHistory.messages.size() - 1) {
                    textView.setText("\n" + this.context.getString(R.string.label_press_message) + "\n");
                    textView.setTypeface(labelTypeface);
                    textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    textView.setTextSize(12);
                } else {
                    textView.setText(name + " : " + this.messages.get(position).label);
                    textView.setTypeface(nameTypeface);
                    textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                    textView.setTextSize(13);
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.imgUserAvatarId);
                // The prompt row clears its image, because a recycled view may still hold an
                // avatar.
                if (position == game.chatHistory.messages.size() - 1) {
                    imageView.setImageBitmap(null);
                } else {
                    if (StringUtils.isEmpty(avatar)) {
                        bitmap = app.getScaledBitmap(this.context, R.drawable.icoaccount, 128, 128);
                    } else {
                        bitmap = app.getAvatarBitmap(this.context, avatar);
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            return view;
        }
    }


    /**
     * Chat rows respond to taps; showTab attaches this listener only while tab 2 is shown.
     */
    private AdapterView.OnItemClickListener chatClickListener = new OnlineLobbyLoadMoreListener(this);


    /**
     * With `force` false, the player tab only notifies its adapter, and the chat tab rebinds only
     * when its row count changed since the last bind, so periodic refreshes do not jump the scroll
     * position. The chat button shows the message count excluding the prompt row: 4 rows give
     * "(3)", and it keeps its label while there are no messages.
     */
    final void showTab(int i, boolean force) {
        synchronized (lock) {
            tabMode = i;
            View v1 = findViewById(R.id.catBut1s);
            View v2 = findViewById(R.id.catBut2s);
            if (i == 1) {
                v1.setBackgroundColor(0xFF33442F);
                v2.setBackgroundColor(0xFFFFFFFF);
                if (force || listView.getAdapter() == null) {
                    listView.setAdapter(playerAdapter);
                } else {
                    playerAdapter.notifyDataSetChanged();
                }
            }
            if (i == 2) {
                v1.setBackgroundColor(0xFFFFFFFF);
                v2.setBackgroundColor(0xFF33442F);
                if (force || chatAdapter.getCount() != lastChatCount) {
                    listView.setAdapter(chatAdapter);
                    // The scroll is posted so it runs after the ListView has laid out the newly
                    // bound rows.
                    listView.post(new OnlineLobbyScrollToEndTask(this));
                    lastChatCount = chatAdapter.getCount();
                }
            }
            listView.setOnItemClickListener((i == 2) ? chatClickListener : null);
            // Long press targets a player on tab 1 and a message on tab 2; showBlockUserDialog
            // receives the matching tab.
            listView.setOnItemLongClickListener((i == 1) ? playerLongClickListener : chatLongClickListener);
            if (game.chatHistory != null) {
                if (game.chatHistory.messages != null) {
                    int nr = game.chatHistory.messages.size() - 1;
                    if (nr > 0) {
                        ((Button) findViewById(R.id.catBut2)).setText(getString(R.string.layout_lobbygame_chat) + " (" + nr + ")");
                    }
                }
            }
        }
    }

    /**
     * Starts at -1, which no count can equal, so the first non-forced visit to the chat tab still
     * binds the adapter.
     */
    int lastChatCount = -1;

    /**
     * Redraws everything that depends on shared state under the lock, then refreshes the
     * countdown, which takes the lock on its own.
     */
    final void refreshView() {
        AppGlobal app = (AppGlobal) getApplicationContext();
        synchronized (lock) {
            View gameCard = findViewById(R.id.LinearLayoutId);
            GameCardViews.bindCard(this, gameCard, app, game);
            String str = "";
            if (game != null) {
                str = getString(R.string.label_points_for_win);
                str = str + " : " + game.pairs * game.points;

            }
            ((TextView) gameCard.findViewById(R.id.TextPointsWinId)).setText(str);
            showTab(tabMode, false);
        }
        updateTimer();
    }

    private void stopTicking() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing callbacks first keeps exactly one tick pending, even when onStart and onResume both
     * call this.
     */
    final void startTicking() {
        updateTimer();
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new OnlineLobbyUpdateTask(this), 250);
    }

    /**
     * Brings back a banner hidden for the chat dialog; it does nothing when no banner exists.
     */
    public final void showAd() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adVisible = true;
        }
    }

    /**
     * Remaining time is the game's countdown seconds minus whole seconds since its timestamp. With
     * 90 seconds and 25 elapsed, 65 remain and show as "1:05"; with 12 remaining it shows "12 s."
     * in red, because warning covers the last 15 seconds. At zero it shows the starting label. If
     * any player already has points, it marks the game finished and shows the finished label
     * instead.
     */
    final void updateTimer() {
        boolean countdownEnded;
        synchronized (this.lock) {
            String text = getString(R.string.label_starts) + " ";
            long currentTimeMillis = System.currentTimeMillis();
            int remaining = this.game.seconds - ((int) ((currentTimeMillis - this.game.timestamp) / 1000));
            boolean warning = false;
            if (remaining <= 0) {
                countdownEnded = true;
                remaining = 0;
            } else {
                countdownEnded = false;
            }
            int seconds = remaining % 60;
            // The modulo keeps minutes below 60, so any whole hours do not appear in the text.
            int minutes = (remaining / 60) % 60;
            text = minutes == 0 ? text + seconds + " s." : text + minutes + ":" + String.format("%02d", seconds);
            if (remaining <= 0) {
                if (this.gameFinished) {
                    text = getString(R.string.label_gamfinished);
                } else {
                    text = getString(R.string.label_starting);
                    if (this.game.gameList != null) {
                        int i = 0;
                        while (i < this.game.gameList.games.size()) {
                            if (this.game.gameList.games.get(i).points > 0) {
                                this.gameFinished = true;
                                text = getString(R.string.label_gamfinished);
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
            if (minutes == 0 && seconds <= 15) {
                warning = true;
            }
            ((TextView) findViewById(R.id.TextTimeId)).setText(text);
            ((TextView) findViewById(R.id.TextTimeId)).setTextColor(warning ? 0xFFAA2020 : 0xFF587752);
        }
        // Launch runs outside the lock and needs four things: the countdown has ended, the board
        // task succeeded, the game was not already launched, and the board's parameters are
        // loaded. Any tick after the last of these arrives starts the game.
        if (countdownEnded) {
            if (this.canStartGame && !this.gameLaunched && this.game.board != null && this.game.board.parameters != null) {
                this.gameLaunched = true;
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("isonline", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Loads the board for this game and user in the background behind a progress dialog; its
     * result decides whether the game may start.
     */
    private final class GameStateTask extends BackgroundTaskDialog {
        Context context;
        final int gameId;
        MemoryBoard board;
        ThemeManager theme;
        final int userId;

        GameStateTask(int userId, int gameId, MemoryBoard board, Context context, ThemeManager theme) {
            this.userId = userId;
            this.gameId = gameId;
            this.board = board;
            this.context = context;
            this.theme = theme;
        }

        @Override
        public final void onPreExecute() {
            ViewStyler.styleDialog(OnlineLobbyGameActivity.this, this.progressDialog);
        }

        @Override
        public final int runInBackground() {
            // Fills the board passed in from onCreate, the same object updateTimer checks for
            // parameters before launching.
            return OnlineApi.loadGame(this.userId, this.gameId, this.board, this.context, this.theme);
        }

        @Override
        public final void onResult(int result) {
            // Only success enables the launch; every failure shows an error toast and leaves
            // `canStartGame` false.
            if (result == 0) {
                OnlineLobbyGameActivity.this.canStartGame = true;
                return;
            }
            // Result 21 also clears the stored online session before the error is shown.
            if (result == 21) {
                ((AppGlobal) OnlineLobbyGameActivity.this.getApplicationContext()).onlinePlayer.clearSession();
            }
            AppUtils.showToast(OnlineLobbyGameActivity.this, ErrorText.getErrorMessage(OnlineLobbyGameActivity.this, result));
        }
    }


    /**
     * Separate long-press handlers for the two tabs; showTab swaps them whenever the tab changes.
     */
    private AdapterView.OnItemLongClickListener playerLongClickListener = new OnlineLobbyItemLongClickListener(this);
    private AdapterView.OnItemLongClickListener chatLongClickListener = new OnlineLobbyMoveItemListener(this);
}
