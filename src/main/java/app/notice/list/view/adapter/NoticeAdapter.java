/*
 * RecyclerView adapter for the push inbox. Each row shows a ParamHolder's title, content and date.
 * Tapping a row reports the message to the push manager through checkPush, using its msgTag, mode
 * and labelCode, and at the same time opens MyWebviewActivity on the item's link.
 */
package app.notice.list.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.activity.MyWebviewActivity;
import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.ParamHolder;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;

import org.json.JSONObject;

import java.util.List;

/**
 * 푸시 보관함 목록: text1 제목, text3 내용, text2 날짜, text4 msgTag, text5 mode, text6 labelCode, text7 링크
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so the caller has to notify
	 * the adapter after changing that list.
	 */
	private final List<ParamHolder> items;
	private final Context context;

	public NoticeAdapter(List<ParamHolder> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself; the parent is
		// still passed so the row's layout params are resolved.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Declared final so the click listener can capture the item bound at this moment. A
		// recycled holder gets a new listener on its next bind.
		final ParamHolder item = items.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		holder.date.setText(item.getDate());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outcome is only logged, and the web page opens without waiting for it, so a
				// failed check does not block navigation.
				FingerPushManager.getInstance(context).checkPush(item.getMsgTag(), item.getMode(), item.getLabelCode(),
						new NetworkUtility.ObjectListener() {
							@Override
							public void onComplete(String code, String message, JSONObject optData) {
								PhdLogger.logDebug("checkPush complete : " + code + "/" + message);
							}

							@Override
							public void onError(String code, String message) {
								PhdLogger.logDebug("checkPush fail : " + code + "/" + message);
							}
						});
				context.startActivity(new Intent(context, MyWebviewActivity.class).putExtra("url", item.getLink()));
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Looks up the three text views once per inflated row so that binding skips findViewById.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView title, content, date;

		ViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.notice_title);
			content = (TextView) view.findViewById(R.id.notice_content);
			date = (TextView) view.findViewById(R.id.notice_date);
		}
	}
}
