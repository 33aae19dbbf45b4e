/*
 * FastAdapter list item that shows a label and an icon in a single TextView, the icon set as a
 * compound drawable. Callers pick a constructor, then set the public layout fields before the
 * adapter calls bindView. bindView sizes the row, writes the text and places the icon, either
 * directly or through an uncached Glide request keyed by component, icon pack, user and size. It
 * then attaches click and long-click listeners. applyIconDrawable picks the TextView side from
 * drawableGravity, and the nested listeners add a press animation or start a drag from the item's
 * origin.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import app.appmanager.AppUser;
import app.appmanager.FileUtils;
import app.appmanager.ItemOrigin;
import app.appmanager.LauncherPrefs;
import item.ItemViewFactory;

/**
 * List item represented by an icon and a label.
 */
public final class IconLabelItem extends AbstractItem<IconLabelItem, IconLabelItem.IconLabelViewHolder> {

	public final Context context;
	public final String label;
	public       Drawable icon;
	/**
	 * Integer.MAX_VALUE means unset; bindView then makes the row MATCH_PARENT.
	 */
	public       int width        = Integer.MAX_VALUE;
	/**
	 * In pixels; Integer.MAX_VALUE or a value of zero or less makes bindView skip sizing and Glide
	 * and show the icon as it is.
	 */
	public       int iconSize     = Integer.MAX_VALUE;
	public       int textGravity  = Gravity.CENTER_VERTICAL;
	/**
	 * Integer.MAX_VALUE keeps the color from the layout.
	 */
	public       int textColor    = Integer.MAX_VALUE;
	/**
	 * Must be Gravity.START, END, TOP or BOTTOM; the default 0 matches none of them, so
	 * applyIconDrawable shows no icon.
	 */
	public       int drawableGravity;
	public       int drawablePadding;
	public       boolean showLabel       = true;
	public       boolean explicitBounds  = false; // size the icon with setBounds instead of its intrinsic bounds
	public       boolean showBackground  = true;
	public       boolean loadWithGlide   = false;
	public       boolean matchParent     = false; // fill the parent's width whatever width holds
	public       boolean animateOnClick  = false; // play the press animation before the click runs
	/**
	 * The item stands for an installed app: a long press drags it (from origin) to the home screen.
	 */
	public       boolean isAppLauncher   = false;
	/**
	 * Supplies the item, source and owner that DragLongClickListener hands to
	 * ItemViewFactory.startDrag.
	 */
	public ItemOrigin origin;

	public ComponentName componentName;
	public AppUser user;
	public View.OnClickListener    clickListener;
	public View.OnLongClickListener longClickListener;

	/**
	 * With explicitBounds the resource icon is redrawn as a 52dp square bitmap and iconSize is set
	 * to that pixel size. The parameter only drives this scaling; the field of the same name keeps
	 * its default.
	 */
	public IconLabelItem(@NonNull Context context, int iconRes, int labelRes, boolean explicitBounds) {
		this.context = context;
		this.label = context.getString(labelRes);
		this.icon = context.getResources().getDrawable(iconRes, null);
		if (explicitBounds) {
			iconSize = FileUtils.dpToPx(52);
			icon = new BitmapDrawable(context.getResources(), FileUtils.scaleToBitmap(icon, iconSize, iconSize));
		}
	}

	/**
	 * componentName and user are read when loadWithGlide is set, where user is dereferenced to
	 * build the cache key.
	 */
	public IconLabelItem(@NonNull Context context, ComponentName componentName, Drawable icon, String label, AppUser user) {
		this.context = context;
		this.componentName = componentName;
		this.icon = icon;
		this.label = label;
		this.user = user;
	}

	public IconLabelItem(@NonNull FragmentActivity context, ComponentName componentName, String label) {
	        this.context = context;
		this.componentName = componentName;
		this.label = label;
	}

	public IconLabelItem(@NonNull FragmentActivity context, Drawable icon, String label) {
		this.context = context;
		this.label = label;
		this.icon = icon;
	}

	@Override
	public int getType() {
		return R.id.id_adapter_icon_label_item;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_icon_label;
	}

	/**
	 * The layout's root view must itself be the TextView, or this cast fails.
	 */
	@Override
	public IconLabelViewHolder getViewHolder(View v) {
		IconLabelViewHolder holder = new IconLabelViewHolder(v);
		holder.labelView = (TextView) v;
		return holder;
	}

	@Override
	public void bindView(@NonNull IconLabelViewHolder holder, List payloads) {
		// For example width = 300 with matchParent false gives a 300 px row; the same width with
		// matchParent true gives MATCH_PARENT.
		if (width == Integer.MAX_VALUE || matchParent) {
			holder.itemView.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;
		}
		else {
			holder.itemView.getLayoutParams().width = width;
		}

		TextView labelView = holder.labelView;
		// The view is tagged with the item it shows now, so code that holds only the view can get
		// the item back through getTag(), also after the holder is reused for another item.
		labelView.setTag(this);
		    labelView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

	    if ((label != null) && showLabel) {
		    labelView.setText(label);
		    labelView.setGravity(textGravity);
		    // The label is kept to one line and cut with an ellipsis at the end.
		    labelView.setMaxLines(1);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
		    if (textColor != Integer.MAX_VALUE) {
			    labelView.setTextColor(textColor);
		    }
	    }

	    labelView.setCompoundDrawablePadding(drawablePadding);

		// Only a positive, set size with a non-null icon reaches the sizing or Glide path.
		if ((iconSize != Integer.MAX_VALUE) && (iconSize > 0) && (icon != null)) {
			if (!loadWithGlide) {
				if (explicitBounds) {
					// With explicit bounds, setCompoundDrawables draws the icon in this box, e.g.
					// iconSize 138 gives a 138 x 138 px square.
					icon.setBounds(0, 0, iconSize, iconSize);
				}
				applyIconDrawable(holder, icon);
			}
			else {
			// load with Glide
			String iconUri = "appicon://" + componentName + "?IconPack=" + LauncherPrefs.getInstance().getIconPack()
					+ "?UserHandle=" + user.getUserHandle().hashCode() + "&iconSize=" + iconSize;

			RequestManager requestManager = Glide.with(context);
			// Glide loads the Drawable the item already holds; the appicon URI above serves only
			// as its cache signature.
			RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class).load(icon);

			RequestOptions requestOptions = new RequestOptions();
			// Disk caching is turned off here and again below; a change of icon pack, user or size
			// still yields a different signature key.
			RequestBuilder<Drawable> uncachedRequest = requestBuilder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE));

			// Glide cache key, created with a signature object, which roughly represents an "environment", and the object that will actually be loaded as the resource.
			RequestBuilder<Drawable> signedRequest = uncachedRequest.signature(new ObjectKey(iconUri));
			// The result is requested at iconSize by iconSize pixels.
			RequestBuilder<Drawable> sizedRequest = signedRequest.override(iconSize, iconSize);

			RequestBuilder<Drawable> iconRequest = sizedRequest.diskCacheStrategy(DiskCacheStrategy.NONE);

			// The finished drawable goes to IconLoadCallback together with this item and the
			// holder.
			IconLoadCallback iconTarget = new IconLoadCallback(this, holder);
			iconRequest.into(iconTarget);
			}
		}
		else {
			applyIconDrawable(holder, icon);
		}

		if (!showBackground) {
			// Resource 0 clears whatever background the layout set.
			holder.itemView.setBackgroundResource(0);
		}

		if (clickListener != null) {
			holder.itemView.setOnClickListener(animateOnClick ? new AnimatedClickListener(clickListener) : clickListener);
		}
		// An explicit long-click listener takes precedence; the drag listener is attached only for
		// an app item that has an origin.
		if (longClickListener != null) {
			holder.itemView.setOnLongClickListener(longClickListener);
		}
		else if (isAppLauncher && (origin != null)) {
			holder.itemView.setOnLongClickListener(new DragLongClickListener(this));
		}

		super.bindView(holder, payloads);
	}

	/**
	 * The guard checks the icon field, not the argument, so nothing is drawn when the field is
	 * null, whatever drawable is passed.
	 */
	public final void applyIconDrawable(IconLabelViewHolder holder, Drawable icon) {
		if (this.icon != null) {
			switch (drawableGravity) {
				case Gravity.START:
					// setCompoundDrawables keeps the bounds already set on the drawable, while the
					// intrinsic variant sizes it from its own intrinsic width and height.
					if (explicitBounds) {
						holder.labelView.setCompoundDrawables(icon, null, null, null);
					}
					else {
						holder.labelView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					}
					break;
				case Gravity.END:
					if (explicitBounds) {
						holder.labelView.setCompoundDrawables(null, null, icon, null);
					}
					else {
						holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
					}
					break;
				case Gravity.BOTTOM:
					if (explicitBounds) {
						holder.labelView.setCompoundDrawables(null, null, null, icon);
					}
					else {
						holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
					}
					break;
				case Gravity.TOP:
					if (explicitBounds) {
						holder.labelView.setCompoundDrawables(null, icon, null, null);
					}
					else {
						holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
					}
					break;
			}
		}

	}

	/**
	 * Stores pixels, the unit bindView checks against Integer.MAX_VALUE and passes to Glide.
	 */
	public final void setIconSizeDp(int iconSizeDp) {
		this.iconSize = FileUtils.dpToPx(iconSizeDp);
	}

	public final void setDrawablePaddingDp(int drawablePaddingDp) {
		this.drawablePadding = FileUtils.dpToPx(drawablePaddingDp);
	}

	/**
	 * Runs the click after the view's press animation.
	 */
	public static final class AnimatedClickListener implements View.OnClickListener {
		public final View.OnClickListener listener;

		public AnimatedClickListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(final View view) {
			// FileUtils.runWithClickAnimation receives the wrapped call, which reaches the
			// original listener with the same view.
			FileUtils.runWithClickAnimation(view, new Runnable() {
				@Override
				public void run() {
					listener.onClick(view);
				}
			});
		}
	}

	/**
	 * Drags the item's app out of the drawer onto the home screen, and closes the drawer so the
	 * desktop can take the drop. Nothing happens while the desktop is locked.
	 */
	public static final class DragLongClickListener implements View.OnLongClickListener {
		public final IconLabelItem item;

		public DragLongClickListener(IconLabelItem item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View view) {
			// Returns whatever startDrag returns; bindView attaches this listener only when origin
			// is non-null.
			return ItemViewFactory.startDrag(item.context, view, item.origin.item, item.origin.source, item.origin.owner);
		}
	}

	public static final class IconLabelViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Filled in by getViewHolder, not by this constructor.
		 */
		public TextView labelView;
		public IconLabelViewHolder(View itemView) {
			super(itemView);
		}
	}
}
