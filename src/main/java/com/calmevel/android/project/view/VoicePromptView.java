/*
 * Shows spoken prompts in a short list while also passing every prompt to BDSpeaker. addItemData
 * sends type 4 only to the speaker. It puts an urgent type 1 prompt at the top and appends the
 * other types. A Handler runs updateRunnable, which drops one row every displayDuration until the
 * list is empty. The flags scheduled, urgentExpired and pendingNonUrgent link addItemData to that
 * runnable and decide which row each tick removes. A separate head strip with its own text and a
 * close icon is shown and hidden through the head methods.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.task.bean.VoiceInfoBean;
import com.calmevel.android.project.tts.BDSpeaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音提示播报
 *<p>
 * 4: 只播报,不在列表中显示
 * 3, 2, 1: 播报并在列表中显示, 1 为紧急提醒
 *</p>
 */
public class VoicePromptView extends FrameLayout {
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;    @BindView(R.id.rl_head_view)
    RelativeLayout mRlHeadView;    @BindView(R.id.tv_tips_content)
    TextView mTvTipsContent;
    /**
     * Owns the list that both addItemData and the timer read and change.
     */
    VoicePromptAdapter adapter;
    // display duration in ms
    final long displayDuration = 2000L;
    /**
     * Created in initView without a Looper, so every tick runs on the thread that built the view.
     */
    Handler handler;
    /**
     * True while a delayed tick is believed to be posted, and addItemData starts the timer only
     * when this is false.
     */
    boolean scheduled = false;
    /**
     * Marks that a tick is already queued to remove a non-urgent row sitting behind an urgent
     * head, so later adds don't push that tick back again.
     */
    boolean pendingNonUrgent;
    /**
     * Decides whether the urgent head may go on the next tick. An urgent add less than
     * displayDuration after the previous add clears it, and every tick sets it back to true.
     */
    boolean urgentExpired = true;
    Runnable updateRunnable;
    /**
     * Starts at construction time and holds the time of the previous add, which is used to compute
     * urgentExpired.
     */
    long lastAddTime = System.currentTimeMillis();    public VoicePromptView(Context context) {
        super(context);
        initView();
    }

    /**
     * Returns false for an empty list, otherwise true as soon as any row is not type 1.
     */
    private boolean hasNonUrgentItem() {
        if (adapter.getList().size() == 0)
            return false;
        for (VoiceInfoBean voiceInfoBean : adapter.getList()) {
            if (voiceInfoBean.getVoiceType() != 1)
                return true;
        }
        return false;
    }

    /**
     * 第一个是不是紧急
     */
    private boolean isFirstItemUrgent() {
        // Needs a non-empty list, because get(0) throws on an empty one, so callers test hasItems
        // first or have just added a row.
        return adapter.getList().get(0).getVoiceType() == 1;
    }    private void initView() {
        // The layout must be inflated before ButterKnife.bind, since bind finds the fields by id
        // in that layout.
        inflate(getContext(), R.layout.view_voice_prompt, this);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // All three animations take 300 ms, well inside the 2000 ms each row stays on screen.
        RecyclerView.ItemAnimator itemAnimator = new VoiceItemAnimator();
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        itemAnimator.setChangeDuration(300);
        mRecyclerView.setItemAnimator(itemAnimator);
        final DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_divider));
        mRecyclerView.addItemDecoration(divider);
        adapter = new VoicePromptAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        handler = new Handler();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: with [urgent A, normal B] and urgentExpired false, the tick removes B
                // at index 1 and keeps A. With urgentExpired true it removes A. If the head is not
                // urgent, the head is removed.
                if (hasItems()) {
                    if (urgentExpired && isFirstItemUrgent()) {
                        removeItemData(0);
                    } else if (!isFirstItemUrgent()) {
                        removeItemData(0);
                    } else {
                        // An urgent row that is alone and not yet expired is kept, and this tick
                        // removes nothing.
                        if (adapter.getList().size() > 1)
                            removeItemData(1);
                    }
                    // The runnable posts itself again while rows remain, so the list empties one
                    // row per displayDuration.
                    if (hasItems()) {
                        handler.postDelayed(this, displayDuration);
                        scheduled = true;
                    } else {
                        handler.removeCallbacks(this);
                        scheduled = false;
                    }
                    // The urgent head becomes removable on the next tick unless another quick
                    // urgent add clears this flag again.
                    urgentExpired = true;
                    pendingNonUrgent = hasNonUrgentItem();
                } else {
                    // No tick is pending any more, so the next add starts the timer again.
                    scheduled = false;
                }
            }
        };
        // Runs once right away; on an empty list it only leaves scheduled false.
        handler.post(updateRunnable);
    }    // 是否还有数据项
    private boolean hasItems() {
        return adapter.getList().size() != 0;
    }

    public void addItemData(final String voiceContent, final int voiceType) {
        // Type 4 is spoken but never reaches the list or the timer.
        if (voiceType == 4) {
            BDSpeaker.getInstance().push(voiceContent, voiceType);
            return;
        }
        VoiceInfoBean voiceInfoBeanNext = new VoiceInfoBean(voiceContent, voiceType);
        // The first row added while the timer is idle stays a full displayDuration before the
        // first tick.
        if (!scheduled) {
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, displayDuration);
            scheduled = true;
        }
        // A new urgent prompt replaces an urgent head in place, so rows added through this method
        // keep at most one type 1 row, and it is always at index 0.
        if (hasItems() && isFirstItemUrgent() && voiceInfoBeanNext.getVoiceType() == 1) {
            adapter.changeItemData(voiceInfoBeanNext, 0);
        } else {
            if (voiceInfoBeanNext.getVoiceType() == 1) {
                adapter.addItemData(voiceInfoBeanNext, true);
            } else
                adapter.addItemData(voiceInfoBeanNext, false);
        }
        if (voiceInfoBeanNext.getVoiceType() == 1) {
            // Example: an urgent add 500 ms after the previous add gives 500 < 2000, so false, and
            // the next tick keeps it. An add 3000 ms later gives true.
            urgentExpired = System.currentTimeMillis() - lastAddTime >= displayDuration;
        }
        // Restarting the countdown here gives the non-urgent row behind the urgent head its own
        // full interval. Setting pendingNonUrgent stops this from happening on every later add.
        if (isFirstItemUrgent() && hasNonUrgentItem() && !pendingNonUrgent) {
            // wait 2s before removing the next item
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, displayDuration);
            scheduled = true;
            pendingNonUrgent = true;
        }
        // Updated only after urgentExpired is computed, so that comparison always uses the
        // previous add's time.
        lastAddTime = System.currentTimeMillis();
        BDSpeaker.getInstance().push(voiceContent, voiceType);
    }    /**
     * 清空数据
     */
    public void clearData() {
        // Clears the list in place and does not cancel the handler, so the next tick finds no rows
        // and sets scheduled to false.
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
    }    public void hideHeadItemData() {
        mRlHeadView.setVisibility(GONE);
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        mRlHeadView.setVisibility(GONE);
    }

    /**
     * 移除数据
     */
    public void removeItemData(int location) {
        // location must be a valid index of the adapter's list, or the removal throws.
        adapter.removeItemData(location);
    }

    public void setHeadItemData(String content) {
        mTvTipsContent.setText(content);
    }    public void showHeadItemData() {
        mRlHeadView.setVisibility(VISIBLE);
    }

    public VoicePromptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each constructor calls initView, so every instance gets its layout, adapter and timer.
        initView();
    }

    public VoicePromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }    public class VoicePromptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getList hands this list out by reference, so any outside change to it needs a notify
         * call afterwards, as clearData does.
         */
        List<VoiceInfoBean> items = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        int voiceType;
        public VoicePromptAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void addItemData(VoiceInfoBean voiceInfoBean, boolean showFirst) {
            // Example: at 5 rows [U, N1, N2, N3, N4], adding removes N1, the first non-urgent row,
            // before inserting. If every row is urgent, nothing is removed and the list grows.
            if(items.size() >= 5) {
                for(int i=0;i<items.size();i++) {
                    if(items.get(i).getVoiceType() != 1) {
                        removeItemData(i);
                        break;
                    }
                }
            }
            if (showFirst) {
                items.add(0, voiceInfoBean);
                notifyItemInserted(0);
            } else {
                items.add(voiceInfoBean);
                notifyItemInserted(items.size() - 1);
            }
        }

        /**
         * Replaces in place and redraws that row.
         */
        public void changeItemData(VoiceInfoBean entity, int location) {
            // Throws if location is outside the list, and only that one row is redrawn.
            items.set(location, entity);
            notifyItemChanged(location);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public List<VoiceInfoBean> getList() {
            return items;
        }

        public int getVoiceType() {
            return voiceType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            VoicePromptAdapter.ViewHolder holder = (VoicePromptAdapter.ViewHolder) viewHolder;
            holder.mTvTipsContent.setText(items.get(position).getVoiceContent());
            // The icon color follows the prompt type: red for 1, yellow for 2 and green for 3.
            switch (items.get(position).getVoiceType()) {
                case 1:
                    holder.mIvTips.setImageResource(R.drawable.icon_red_tips);
                    break;
                case 2:
                    holder.mIvTips.setImageResource(R.drawable.icon_yellow_tips);
                    break;
                case 3:
                    holder.mIvTips.setImageResource(R.drawable.icon_green_tips);
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new VoicePromptAdapter.ViewHolder(inflater.inflate(R.layout.item_voice_prompt, viewGroup, false));
        }

        public void removeItemData(int location) {
            items.remove(location);
            notifyItemRemoved(location);
            // Asks for rows from location onward to be rebound so they match their new positions.
            notifyItemRangeChanged(location, items.size());
        }

        public void setList(List<VoiceInfoBean> list) {
            // Replaces the list reference without any notify call.
            items = list;
        }

        public void setVoiceType(int type) {
            voiceType = type;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_tips) ImageView mIvTips;
            @BindView(R.id.tv_tips_content) TextView mTvTipsContent;
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }    }}
