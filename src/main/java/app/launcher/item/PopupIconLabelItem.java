/*
 * FastAdapter item for a popup menu row that shows a label from a string resource and an icon from
 * a drawable resource. The holder finds both views by id once. bindView fills them from the stored
 * ids, and unbindView clears them so a recycled row does not keep the old text or image.
 */
package app.launcher.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class PopupIconLabelItem extends AbstractItem<PopupIconLabelItem, PopupIconLabelItem.PopupIconLabelViewHolder> {
	/**
	 * labelRes is a string resource id, iconRes a drawable resource id.
	 */
	public final int   labelRes;
	public final int iconRes;

	public PopupIconLabelItem(int labelRes, int iconRes) {
		this.labelRes = labelRes;
		this.iconRes = iconRes;
	}

	@Override
	public int getType() {
		return R.id.id_adapter_popup_icon_label_item;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_popup_icon_label;
	}

	@Override
	public PopupIconLabelViewHolder getViewHolder(View v) {
		return new PopupIconLabelViewHolder(v);
	}

	@Override
	public void bindView(@NonNull PopupIconLabelItem.PopupIconLabelViewHolder holder, List payloads) {
		super.bindView(holder, payloads);

		// The label is set only when the layout has a label view; the icon view is used without a
		// check.
		if (holder.labelView != null)
		holder.labelView.setText(labelRes);
		holder.iconView.setImageResource(iconRes);
	}

	@Override
	public void unbindView(@NonNull PopupIconLabelItem.PopupIconLabelViewHolder holder) {
		super.unbindView(holder);

		holder.labelView.setText(null);
		holder.iconView.setImageDrawable(null);
	}

	public static final class PopupIconLabelViewHolder extends RecyclerView.ViewHolder {
		public final TextView  labelView;
		public final ImageView iconView;
		public PopupIconLabelViewHolder(View itemView) {
			super(itemView);

			// findViewById yields null when the layout lacks the id, which is what the label check
			// in bindView guards against.
			labelView = itemView.findViewById(R.id.item_popup_label);
			iconView = itemView.findViewById(R.id.item_popup_icon);
		}
	}
}
