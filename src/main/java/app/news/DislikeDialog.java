/*
 * Lets the user tick reasons from a list of DisLikeBean items and submit them. Each row flips its
 * bean's isCheck flag in place, so the list holds the selection. Send dismisses the dialog and
 * notifies the listener. It then turns the checked beans into a DislikeRequest JSON and posts it
 * with ApiRequests.postUnlike, whose success callback does nothing.
 */
package app.news;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.lantato.banews.dialog.bean.DisLikeBean;

import java.util.ArrayList;
import java.util.List;
import okhttp3.Request;
import okhttp3.Response;

public class DislikeDialog extends BaseDialogFragment implements View.OnClickListener {

  private Context context;
  private List<DisLikeBean> beans;

  /**
   * Keeps the caller's list itself, so row toggles change isCheck on the caller's beans.
   */
  public DislikeDialog(Context context, List<DisLikeBean> beans) {
    this.context = context;
    this.beans = beans;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_dis_like;
  }

  @Override
  public void configureDialog(Dialog dialog) {

  }

  @Override
  public void bindViews(View view) {
    // Without a context no views are wired, so no rows show and Send has no handler.
    if (context == null) {
      return;
    }
    TextView send = (TextView) view.findViewById(R.id.send);
    send.setOnClickListener(this);
    RecyclerView disLikes = (RecyclerView) view.findViewById(R.id.recycler_dis);
    LinearLayoutManager manager = new LinearLayoutManager(context);
    disLikes.setLayoutManager(manager);
    disLikes.setAdapter(new RecyclerView.Adapter<DislikeViewHolder>() {
      @Override
      public DislikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DislikeViewHolder(View.inflate(context, R.layout.dia_like_check, null));
      }

      @Override
      public void onBindViewHolder(DislikeViewHolder holder, int position) {
        final DisLikeBean bean = beans.get(position);
        holder.infoText.setText(bean.name);
        // The checkbox shows isCheck through its selected state, not its checked state.
        holder.checkBox.setSelected(bean.isCheck);
        holder.checkBoxFrame.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            bean.isCheck = !bean.isCheck;
            // Rebinds all rows so the toggled checkbox's selected state matches the new flag.
            notifyDataSetChanged();
          }
        });
      }

      @Override
      public int getItemCount() {
        // A null or empty list gives zero rows.
        return CollectionUtils.isEmpty(beans) ? 0 : beans.size();
      }
    });
    disLikes.setHasFixedSize(true);
  }

  public String buildRequestJson() {
    if (CollectionUtils.isEmpty(beans)) {
      // An empty string tells onClick there is nothing to post.
      return "";
    }
    DislikeRequest request = new DislikeRequest();
    request.reasons = new ArrayList<>();
    for (int i = 0; i < beans.size(); i++) {
      DisLikeBean b = beans.get(i);
      if (b.isCheck) {
        // newsId comes from each checked bean in turn, so the last checked one wins. If nothing is
        // checked, newsId stays null and reasons stays empty, but the request is still serialized.
        request.newsId = b.newsId;
        request.reasons.add(b);
      }
    }
    return new JsonHelper<DislikeRequest>().toJson(request);
  }

  static class DislikeViewHolder extends RecyclerView.ViewHolder {

    TextView infoText;
    CheckBox checkBox;
    FrameLayout checkBoxFrame;

    DislikeViewHolder(View view) {
      super(view);
      infoText = (TextView) view.findViewById(R.id.info);
      checkBox = (CheckBox) view.findViewById(R.id.checkbox);
      checkBoxFrame = (FrameLayout) view.findViewById(R.id.checkbox_f);
    }
  }

  /**
   * Gson names the fields news_id and reasons in the posted JSON.
   */
  public static class DislikeRequest {
    @SerializedName("news_id")
    public String newsId;

    @SerializedName("reasons")
    public List<DisLikeBean> reasons;

    protected DislikeRequest() {}
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.send) {
      // The dialog is dismissed before the listener runs and before the request is posted.
      dismissDialog();
      if (listener != null) {
        listener.onDialogClick(v);
      }
      String json = buildRequestJson();
      if (!TextUtils.isEmpty(json)) {
        ApiRequests.postUnlike(json, new StringCallback(context) {
          @Override public void onSuccess(boolean fromCache, String data, Request request, Response response) {

          }
        });
      }
    }
  }
}
