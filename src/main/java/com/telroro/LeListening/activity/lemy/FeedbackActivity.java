/*
 * Shows a chat-style feedback screen. On create it fetches earlier feedback entries from the
 * server and lists them in a RecyclerView, with the user's messages on one side and support's on
 * the other. The send button posts the typed text, and a successful reply adds it to the same
 * shared list; the adapter is then refreshed and scrolled to the bottom. Both request callbacks
 * write to the activity-level list, and the inner adapter reads it for its count and for binding
 * rows. A boolean extra set by the static starter adds a fixed local prompt after the fetched
 * entries, and the keyboard helper created at the end of onCreate is released in onDestroy.
 */
package com.telroro.LeListening.activity.lemy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.base.KeyboardHelper;
import com.telroro.LeListening.activity.login.DateTools;
import com.telroro.LeListening.activity.login.RequestSignUtils;
import com.telroro.LeListening.activity.login.StringTools;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.common.FeedBack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    /**
     * Extra key for the boolean that ends up in gift. It is read with false as the default.
     */
    public static final String IS_QUIT = "model";

    private RelativeLayout contentHolder;
    private Dialog commitDialog = null;

    private ImageView mIvBack;
    private ImageView mIvContentSend;
    private ImageView mIvContent;

    private RecyclerView mRvChatList;
    private EditText editText;

    private ChatViewAdapter mChatViewAdapter;
    /**
     * Shared message store. The fetch and send callbacks append to it, and the adapter's count,
     * binding and click lookups all index it directly, so its order is the display order.
     */
    private ArrayList<FeedBack> list;

    private KeyboardHelper keyboardHelper;

    /**
     * Copied from the IS_QUIT extra in onCreate. When true, each successful feed fetch appends the
     * local account-cancellation prompt as a support message.
     */
    private boolean gift;

    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Starts the screen with the IS_QUIT flag set, so the loaded conversation ends with the
     * account-cancellation instructions.
     */
    public static void actionStartFeedbackActivityQuit(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(IS_QUIT, true);
        context.startActivity(intent);
    }

    //字体不随系统变化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh Configuration reset with setToDefaults has fontScale 1, and pushing it into the
        // resources makes text sizes ignore the system font-size setting. It runs before
        // setContentView so the layout inflates with it.
        Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_feedback_new);
        mCustomHttpUtils = new CustomHttpUtils();

        gift = getIntent().getBooleanExtra(IS_QUIT, false);

        mIvBack = findViewById(R.id.back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        contentHolder = (RelativeLayout) findViewById(R.id.rl_feed_back_content_holder);

        editText = (EditText) findViewById(R.id.et_content);
        // The watcher fires on edits made after onCreate, by which time the send button below has
        // been looked up. Empty text hides the button with INVISIBLE, so it keeps its layout
        // space.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    mIvContentSend.setVisibility(View.VISIBLE);
                } else {
                    mIvContentSend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIvContentSend = findViewById(R.id.iv_content_send);
        mIvContentSend.setOnClickListener(this);

        // Any exception thrown while issuing the request is printed and swallowed, so the rest of
        // the screen still gets set up.
        try {
            getFeedList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvContent = findViewById(R.id.iv_image_content);
        mIvContent.setOnClickListener(this);

        mRvChatList = (RecyclerView) findViewById(R.id.rv_chat_list);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        mRvChatList.setLayoutManager(ms);
        // The list and adapter start empty; entries arrive only through the request callbacks.
        list = new ArrayList<>();
        mChatViewAdapter = new ChatViewAdapter(mRvChatList);
        mRvChatList.setAdapter(mChatViewAdapter);
        mRvChatList.scrollToPosition(mChatViewAdapter.getItemCount() - 1);

        // Set up last; onDestroy expects keyboardHelper to exist.
        softKeyboard();

    }


    /**
     * Requests the feedback history and, on success, appends the non-empty entries and the
     * optional prompt to the shared list, then refreshes and scrolls the view.
     */
    public void getFeedList() {
        Log.e("ocean_feed", " ++++++++ getFeedList start = ");
        String url = "https://mapi.service.example/v1" + RequestSignUtils.feedback;
        Log.e("ocean_feed", " ++++++++ getFeedList start  url = " + url);
        CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
        mCustomHttpUtils.getRequest(url, "/v1" + RequestSignUtils.feedback, null, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msg) {
                String json = msg.getHttpData();
                Log.e("ocean_feed", " ++++++++ onSuccess json = " + json);

                Gson gson = new Gson();
                // Gson creates an ArrayList for a List type token, which this ArrayList assignment
                // depends on. An empty body yields null, and the check below skips both null and
                // an empty list.
                ArrayList<FeedBack> feedList = gson.fromJson(json, new TypeToken<List<FeedBack>>() {
                }.getType());

                if (feedList != null && feedList.size() > 0) {
                    // Entries are appended without clearing, so a fetch adds its results after
                    // whatever the list already holds. Entries with empty content are dropped.
                    for (FeedBack feed : feedList) {
                        if (!TextUtils.isEmpty(feed.getContent())) {
                            list.add(feed);
                        }
                    }
                }

                // The prompt is built locally with direction 1, so it renders as a support bubble.
                // It is stamped with the current time in the same seconds pattern the adapter
                // parses.
                if (gift) {
                    FeedBack feedBack = new FeedBack();
                    feedBack.setDirection(1);
                    feedBack.setContent("如需注销正在使用的账号，请回复数字1；如需注销其他账号，请登录其他账号后进行回复。账号注销将在1个工作日内完成。");
                    feedBack.setCreatedAt(DateTools.dateFormatterOfDateTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                    list.add(feedBack);
                }
                // setData only notifies, so its argument is not used. The scroll targets the last
                // index, the item count minus one.
                mChatViewAdapter.setData(list);
                mChatViewAdapter.notifyDataSetChanged();
                mRvChatList.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
            }

            @Override
            public void onFail(MsMessage msg) {
                // Failures are only logged; the list and the view stay unchanged.
                Log.e("ocean_feed", " ++++++++ onFail htmlData = " + msg.getInfo());
            }

            @Override
            public void onEnd() {
            }

        });

        Log.e("ocean_feed", " ++++++++ getFeedList finish = ");
    }

    /**
     * Validates the current field text, then calls the create endpoint with the text and a fixed
     * contact value. On success the message is added locally rather than refetched.
     */
    private void sendFeedbackMsg() {
        final String content = editText.getText().toString();
        // Stops with a toast when the text is null or empty. The untrimmed text is what gets sent.
        if (!falter(content)) return;
        Log.e("ocean_feed", " ++++++++ sendFeedbackMsg start = ");

        String url = "https://mapi.service.example/v1" + RequestSignUtils.feedback_create;

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contactInfo", "qq");
        // The params are folded into the URL by NetCommon.getUrl and are also passed again to
        // getRequest along with the bare path.
        url = NetCommon.getUrl(url, params);

        Log.e("ocean_feed", " ++++++++ sendFeedbackMsg start  url = " + url);
        CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
        mCustomHttpUtils.getRequest(url, "/v1" + RequestSignUtils.feedback_create, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msg) {
                // The bubble shows the value that was sent, trimmed.
                String sent = content.trim();
                // Direction 0 makes the adapter show this entry in the user's bubble with the
                // login avatar.
                FeedBack feedBack = new FeedBack();
                feedBack.setDirection(0);
                feedBack.setContent(sent);
                feedBack.setCreatedAt(DateTools.dateFormatterOfDateTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                list.add(feedBack);
                // The field is cleared only after a successful send and only if it still holds the
                // sent text, so on failure the text stays for another try.
                if (editText.getText().toString().equals(content)) {
                    editText.setText("");
                }
                mChatViewAdapter.setData(list);
                mChatViewAdapter.notifyDataSetChanged();
                mRvChatList.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
                // The keyboard is closed through the content holder view after the list has been
                // updated.
                KeyboardHelper.closeKeyBoard(contentHolder);
            }

            @Override
            public void onFail(MsMessage msg) {
                Log.e("ocean_feed", " ++++++++ onFail htmlData = " + msg.getInfo());
            }

            @Override
            public void onEnd() {
            }

        });

        Log.e("ocean_feed", " ++++++++ sendFeedbackMsg finish = ");
    }

    /**
     * Returns true when the text may be sent. Otherwise it returns false after a toast saying the
     * feedback cannot be empty.
     */
    private boolean falter(String content) {
        if (StringTools.isNullOrEmpty(content)) {
            CustomToast.showToast(this, "您的意见不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardHelper is created by softKeyboard at the end of onCreate, so this line relies on
        // onCreate having reached its end.
        keyboardHelper.onDestroy();
    }


    /**
     * Registers the listener below so that keyboard show and hide events reach this activity.
     */
    private void softKeyboard() {
        keyboardHelper = new KeyboardHelper(FeedbackActivity.this);
        keyboardHelper.onCreate();
        keyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
    }

    /**
     * Both callbacks reset the holder's bottom margin to 0 and only log the reported height. The
     * layout therefore ends up the same whether the keyboard opens or closes.
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnKeyboardStatusChangeListener() {
        @Override
        public void OnKeyBoardPop(int keyboardHeight) {
            Log.e("ocean", " ++++++++++++++++ OnKeyBoardPop keyboardHeight = " + keyboardHeight);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentHolder.getLayoutParams();
            layoutParams.bottomMargin = 0;
            contentHolder.setLayoutParams(layoutParams);
        }

        @Override
        public void OnKeyBoardClose(int oldKeyboardHeight) {
            Log.e("ocean", " ++++++++++++++++ OnKeyBoardClose keyboardHeight = " + oldKeyboardHeight);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentHolder.getLayoutParams();
            layoutParams.bottomMargin = 0;
            contentHolder.setLayoutParams(layoutParams);
        }
    };


    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Only the send button acts here. The image view that was also registered in onCreate
        // falls through with no action.
        if (id == R.id.iv_content_send) {
            sendFeedbackMsg();
        }

    }

    /**
     * Binds each FeedBack in the outer list to one view_chat row. Direction 0 shows the user half
     * of the row; any other value shows the support half.
     */
    public class ChatViewAdapter extends RecyclerView.Adapter<ChatViewAdapter.RecyclerHolder> {
        private Context mContext;
        private onRecyclerItemClickerListener mListener;

        public ChatViewAdapter(RecyclerView recyclerView) {
            mContext = recyclerView.getContext();
        }

        public void setItemListener(onRecyclerItemClickerListener listener) {
            mListener = listener;
        }

        // Items are read from the activity's list; this only refreshes the view.
        public void setData(List<FeedBack> item) {
            notifyDataSetChanged();
        }

        public List<FeedBack> getDataList() {
            return list;
        }

        @Override
        public ChatViewAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_chat, parent, false);
            RecyclerHolder h = new RecyclerHolder(view);
            return h;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            FeedBack feedBack = list.get(position);

            String time = feedBack.getCreatedAt();
            // Stored times carry seconds; they are reparsed and shown to the minute, so 14:05:37
            // becomes 14:05. If parsing fails, the raw string is shown.
            try {
                time = DateTools.dateFormatterOfDateTime("yyyy-MM-dd HH:mm",
                        DateTools.stringToDate("yyyy-MM-dd HH:mm:ss", time));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.mTvTime.setText(time);

            if (feedBack.getDirection() == 0) {//是我

                holder.mRlMineHolder.setVisibility(View.VISIBLE);
                holder.mRlOtherHolder.setVisibility(View.GONE);

                // The user's avatar comes from the saved login image and is the same for every
                // user row.
                String icon = IELTSPreferences.getInstance().getLoginImage();
                GlideManager.loadUrlImage(mContext, icon, holder.mIvMineHead);
                holder.mTvMineContent.setText(feedBack.getContent());
                // Only non-empty content switches the text view on and the image view off.
                if (!TextUtils.isEmpty(feedBack.getContent())) {
                    holder.mTvMineContent.setVisibility(View.VISIBLE);
                    holder.mIvMineImageContent.setVisibility(View.GONE);

                }
            } else {//客服

                // Support rows set only the text; the support avatar view is not touched here.
                holder.mRlMineHolder.setVisibility(View.GONE);
                holder.mRlOtherHolder.setVisibility(View.VISIBLE);

                holder.mTvOtherContent.setText(feedBack.getContent());

            }
        }

        /**
         * Builds a click handler that passes the view, the list entry at the given position and
         * the position to the registered listener. It does nothing when no listener is set.
         */
        private View.OnClickListener getOnClickListener(final int position) {
            return new View.OnClickListener() {
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mListener != null && v != null)
                        mListener.onRecyclerItemClick(v, list.get(position), position);
                }
            };
        }

        @Override
        public int getItemCount() {

            return list.size();
        }

        /**
         * Looks up the row's views once per inflated row. Every row holds both halves, and binding
         * hides one of them.
         */
        class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView mTvTime;

            RelativeLayout mRlMineHolder;
            ImageView mIvMineHead;
            TextView mTvMineContent;
            ImageView mIvMineImageContent;

            RelativeLayout mRlOtherHolder;
            ImageView mIvOtherHead;
            TextView mTvOtherContent;


            private RecyclerHolder(View itemView) {
                super(itemView);

                mTvTime = itemView.findViewById(R.id.time);
                mRlMineHolder = itemView.findViewById(R.id.rl_mine_holder);
                mIvMineHead = itemView.findViewById(R.id.civ_mine_icon);
                mTvMineContent = itemView.findViewById(R.id.tv_mine_chat_content);
                mIvMineImageContent = itemView.findViewById(R.id.tv_mine_chat_content_image);

                mRlOtherHolder = itemView.findViewById(R.id.rl_other_holder);
                mIvOtherHead = itemView.findViewById(R.id.civ_other_icon);
                mTvOtherContent = itemView.findViewById(R.id.tv_other_chat_content);

            }
        }

        /**
         * Keeps one image path given at construction; a click wraps it in a one-element list.
         */
        public class OnShowPicdataList implements View.OnClickListener {
            // 图片url地址
            public String mPath;

            public OnShowPicdataList(String path) {
                mPath = path;
            }

            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<String> urlList = new ArrayList<>();
                urlList.add(mPath);

            }
        }
    }

    /**
     * Callback for row clicks. It receives the clicked view, the row's FeedBack as an Object and
     * the row's index.
     */
    public interface onRecyclerItemClickerListener {
        void onRecyclerItemClick(View v, Object item, int position);
    }

}
