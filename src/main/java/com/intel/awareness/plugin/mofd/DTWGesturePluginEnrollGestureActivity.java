/*
 * Runs one enrollment session for a user-drawn gesture in slot one or two, chosen by an intent
 * extra. onCreate creates the "UserDefinedGesture" data looper and starts it on a background
 * thread. Each JSON reading passes through itemReceived, which turns the reported status into an
 * integer code and posts it to UIHandler so the views change on the main thread. Statuses advance
 * from ready through the first and second drawing to success, which reveals the finger-paint view.
 * Only then does the save button store a JPEG snapshot of that view in shared preferences and
 * finish with RESULT_OK. Every exit path stops the looper, and the volatile mUnregistered flag
 * covers a stop that arrives before the background start returns.
 */
package com.intel.awareness.plugin.mofd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.aware.csp.datalooper.v2.DataLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DTWGesturePluginEnrollGestureActivity extends Activity {

    private static final String TAG = "DTWGesturePlugin";

    private Intent mIntent = null;

    private TextView mAddCondition = null;
    private TextView mCancel = null;

    private TextView mTextViewReady = null;
    private TextView mTextViewNotificationDraw = null;
    private ImageView mImageViewOne = null;
    private ImageView mImageViewTwo = null;
    private ImageView mImageViewThree = null;
    private RelativeLayout mRLDemo = null;

    private TextView mTextViewGuide = null;
    private RelativeLayout mRLNotification = null;
    private DTWGestureFingerPaint mMyFingerPaint = null;
    private UIHandler mUIHandler = null;
    /**
     * Shared by all instances of this activity; assigned in onCreate and used by addAction to
     * write the snapshot under the slot's key.
     */
    private static SharedPreferences sPreferences = null;
    private static SharedPreferences.Editor sEditor = null;
    /**
     * Slot being enrolled, read from the intent; -1 when the extra is missing, in which case
     * onCreate returns right after creating the looper.
     */
    private int mGestureIndexForEnroll = -1;

    private Context mContext = null;
    private DataLooper mDTWGestureDataLooper = null;
    /**
     * Written on the main thread and read by the starter thread, hence volatile; once true it
     * stays true for this instance.
     */
    private volatile boolean mUnregistered = false;

    /**
     * Message codes carried in the bundle under VALUE_UPDATE_UI and switched on in UIHandler. A
     * bundle lacking the key reads as 0, the same as PARAM_UPDATE_UI_UPDATE.
     */
    private static final int PARAM_UPDATE_UI_UPDATE = 0;
    private static final int PARAM_UPDATE_UI_ONE = 1;
    private static final int PARAM_UPDATE_UI_TWO = 2;
    private static final int PARAM_UPDATE_UI_SUCCESS = 3;
    private static final int PARAM_UPDATE_UI_UNLIKE = 4;
    private static final int PARAM_UPDATE_UI_SMALL_FORCE = 5;
    private static final int PARAM_UPDATE_UI_FAILURE = 6;
    private static final String VALUE_UPDATE_UI = "update-ui";
    private static final String STATUS_READY = "ready";

    /**
     * Only onData acts; it hands each raw JSON string to itemReceived on whatever thread the
     * looper delivers it.
     */
    private IDataLooper.Callback mCallback = new IDataLooper.Callback() {
        @Override
        public void onStarted(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onStopped(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onError(IDataLooper dataLooper, String error) throws Exception {
        }

        @Override
        public void onData(IDataLooper dataLooper, String data) throws Exception {
            itemReceived(data);
        }
    };

    /**
     * Start options for the looper; the two strings differ only in index, 0 for slot one and 1 for
     * slot two.
     */
    private static final String CAC_OPTIONS_FOR_ENROLL_ONE = "{\"index\":0,\"level\":1,\"mode\":1,\"classMask\":3}";
    private static final String CAC_OPTIONS_FOR_ENROLL_TWO = "{\"index\":1,\"level\":1,\"mode\":1,\"classMask\":3}";
    private static final int VERSION = 1;

    private void registerDTWContextSource() {
        // start runs off the main thread; any exception it throws is reported to the user through
        // a PARAM_UPDATE_UI_FAILURE message instead of ending the thread with an uncaught error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String options;
                // Any index other than slot one selects slot two's options; onCreate has already
                // rejected values outside these two before calling this.
                if (mGestureIndexForEnroll == Constants.VALUE_CREATE_GESTURE_ONE) {
                    options = CAC_OPTIONS_FOR_ENROLL_ONE;
                } else {
                    options = CAC_OPTIONS_FOR_ENROLL_TWO;
                }
                try {
                    mDTWGestureDataLooper.start(mContext, mCallback, options);
                    // A stop that came before this start had nothing to stop, so stop it now.
                    if (mUnregistered) {
                        mDTWGestureDataLooper.stop();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "addItemObserver failed!");
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_FAILURE);
                    msg.setData(bundle);
                    mUIHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Returns true in every case and stops nothing when no looper exists. A start still pending
     * stops the looper itself.
     */
    private boolean unRegisterDTWContextSource() {
        mUnregistered = true;
        if (mDTWGestureDataLooper != null) {
            mDTWGestureDataLooper.stop();
        }
        return true;
    }

    public void itemReceived(String data) throws RemoteException {
        try {
            // Expects an object whose value member is itself an object holding a status string; a
            // missing key or malformed text throws JSONException, which is printed and the reading
            // dropped.
            JSONObject jContextData = new JSONObject(data);
            JSONObject jContextValues = jContextData.getJSONObject(DTWGesturePlugin.PARAM_KEY_VALUE);
            String currentStatus = jContextValues.getString(DTWGesturePlugin.PARAM_KEY_NAME_ADD);
            Log.i(TAG, data);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Example: status "2" becomes PARAM_UPDATE_UI_TWO, which ticks the second checkmark;
            // status "3" or any other unlisted text falls to the else branch and posts nothing.
            if (currentStatus.equals(STATUS_READY)) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_UPDATE);
            } else if (currentStatus.equals("1")) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_ONE);
            } else if (currentStatus.equals("2")) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_TWO);
            } else if (currentStatus.equals("success")) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_SUCCESS);
            } else if (currentStatus.equals("unlike")) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_UNLIKE);
            } else if (currentStatus.equals("small_force")) {
                bundle.putInt(VALUE_UPDATE_UI, PARAM_UPDATE_UI_SMALL_FORCE);
            } else {
                Log.i(TAG, "no need to send msg, return");
                return;
            }
            msg.setData(bundle);
            // Posting rather than touching views here keeps UI work on the thread that created
            // mUIHandler, the main thread in onCreate.
            mUIHandler.sendMessage(msg);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtw_gesture_enroll);

        mContext = this;
        // The looper library is initialised before create; create runs before the slot check so
        // unRegisterDTWContextSource has a looper to stop on every later exit.
        DataLooper.init(this, 1, 0);
        mDTWGestureDataLooper = DataLooper.create("UserDefinedGesture");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        Intent intent = getIntent();
        mGestureIndexForEnroll = intent.getIntExtra(Constants.VALUE_START_ACTIVITY, -1);
        // An unknown slot leaves the activity on screen with no handler, listeners or looper
        // start.
        if (mGestureIndexForEnroll != Constants.VALUE_CREATE_GESTURE_ONE
                && mGestureIndexForEnroll != Constants.VALUE_CREATE_GESTURE_TWO) {
            Log.e(TAG, "error enroll num");
            return;
        }

        mUIHandler = new UIHandler();
        mTextViewReady = findViewById(R.id.tv_item_ready_gesture);
        mTextViewNotificationDraw = findViewById(R.id.tv_item_ready_gesture_desc);
        mImageViewOne = findViewById(R.id.im_checked_dtw_gesture1);
        mImageViewTwo = findViewById(R.id.im_checked_dtw_gesture2);
        mImageViewThree = findViewById(R.id.im_checked_dtw_gesture3);
        mRLDemo = findViewById(R.id.rl_item_simple_demo);
        mTextViewGuide = findViewById(R.id.tv_item_ready_description);
        mRLNotification = findViewById(R.id.rl_item_ready_description);
        mMyFingerPaint = findViewById(R.id.mv_my_finger_paint);

        mAddCondition = findViewById(R.id.bt_save_gesture);
        mCancel = findViewById(R.id.bt_cancel);

        // If the layout lacks any expected view the method returns before wiring buttons or
        // starting the looper.
        if (mTextViewReady == null || mTextViewNotificationDraw == null || mImageViewOne == null || mImageViewTwo == null || mImageViewThree == null
                || mRLDemo == null || mTextViewGuide == null || mRLNotification == null || mMyFingerPaint == null || mAddCondition == null || mCancel == null) {
            Log.i(TAG, "null pointer issue");
            return;
        }

        mAddCondition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The paint view becomes visible only when the SUCCESS status arrives, so this
                // check blocks saving until all three checkmarks are set.
                if (mMyFingerPaint.getVisibility() == View.VISIBLE) {
                    addAction();
                } else {
                    Toast.makeText(getApplicationContext(), "Not Finished Yet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unRegisterDTWContextSource();
                finish();
            }
        });

        sPreferences = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        sEditor = sPreferences.edit();
        // Started last so that mUIHandler, the views and the editor exist before any callback or
        // failure message can arrive.
        registerDTWContextSource();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin_helper, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the looper is then stopped within the
        // same call.
        super.onBackPressed();
        unRegisterDTWContextSource();
    }

    @Override
    public void onDestroy() {
        unRegisterDTWContextSource();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow is routed to the back handling, so it also stops the looper.
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.menu_helper:
            Intent i = new Intent(this, PluginHelperActivity.class);
            i.putExtra(PluginHelperActivity.PLUGIN_NAME, getResources().getString(R.string.plugin_dtw_gesture));
            i.putExtra(PluginHelperActivity.PLUGIN_TYPE, getResources().getString(R.string.add_condition));
            i.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION, getResources().getString(R.string.description_dtw_gesture_for_helper));
            i.putExtra(PluginHelperActivity.PLUGIN_NOTE, getResources().getString(R.string.note_dtw_gesture));
            startActivity(i);
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addAction() {
        // The drawing cache holds the view's current rendering as a bitmap; it is destroyed right
        // after compression so the bitmap is not kept around.
        mMyFingerPaint.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = mMyFingerPaint.getDrawingCache();
        ByteArrayOutputStream toByte = new ByteArrayOutputStream();
        // JPEG at quality 50, then Base64 with the default flags, which insert line breaks, so the
        // image can be stored as a preference string.
        cacheBmp.compress(Bitmap.CompressFormat.JPEG, 50, toByte);
        mMyFingerPaint.destroyDrawingCache();
        String encodedImage = new String(Base64.encode(toByte.toByteArray(), Base64.DEFAULT));
        try {
            toByte.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mGestureIndexForEnroll == Constants.VALUE_CREATE_GESTURE_ONE) {
            sEditor.putString(Constants.VALUE_SHAREDPREFERENCE_PAINT_ONE, encodedImage);
        } else {
            sEditor.putString(Constants.VALUE_SHAREDPREFERENCE_PAINT_TWO, encodedImage);
        }
        // commit writes synchronously, so the image is in the preferences file before the result
        // is set and the activity finishes.
        sEditor.commit();
        setResult(Activity.RESULT_OK, mIntent);
        unRegisterDTWContextSource();
        finish();
    }

    /**
     * Created on the main thread in onCreate, so handleMessage runs there and may update views
     * directly.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int uiCode = msg.getData().getInt(VALUE_UPDATE_UI);
            Log.i(TAG, "get msg " + uiCode);
            switch (uiCode) {
            // One enrollment goes UPDATE, ONE, TWO, SUCCESS; UNLIKE and SMALL_FORCE only show a
            // toast and leave progress unchanged.
            case PARAM_UPDATE_UI_UPDATE:
                mTextViewReady.setVisibility(View.VISIBLE);
                break;
            case PARAM_UPDATE_UI_ONE:
                mTextViewReady.setText(getResources().getString(R.string.text_first_time_enrolled));
                mTextViewGuide.setText(getResources().getString(R.string.text_draw_enroll_first_time));
                mTextViewNotificationDraw.setVisibility(View.VISIBLE);
                mImageViewOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkmark_done));
                mRLDemo.setVisibility(View.GONE);
                break;
            case PARAM_UPDATE_UI_TWO:
                mTextViewReady.setText(getResources().getString(R.string.text_second_time_enrolled));
                mTextViewGuide.setText(getResources().getString(R.string.text_draw_enroll_second_time));
                mImageViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkmark_done));
                break;
            // Hides the instructions and shows the finger-paint view, which unlocks the save
            // button.
            case PARAM_UPDATE_UI_SUCCESS:
                mTextViewReady.setText(getResources().getString(R.string.text_gesture_enrolled_desc));
                mTextViewNotificationDraw.setText(getResources().getString(R.string.text_finished_gesture_enrolled_desc));
                mImageViewThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkmark_done));
                mRLNotification.setVisibility(View.GONE);
                mMyFingerPaint.setVisibility(View.VISIBLE);
                break;
            case PARAM_UPDATE_UI_UNLIKE:
                Toast.makeText(getApplicationContext(), "Unlike the previous one!", Toast.LENGTH_SHORT).show();
                break;
            case PARAM_UPDATE_UI_SMALL_FORCE:
                Toast.makeText(getApplicationContext(), "Force too small!", Toast.LENGTH_SHORT).show();
                break;
            case PARAM_UPDATE_UI_FAILURE:
                Toast.makeText(getApplicationContext(), "The template may be in using, addItemObserver failed!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    }
}
