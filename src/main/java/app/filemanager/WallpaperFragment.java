/*
 * Shows one store category as a list. onCreateView picks a pair of string arrays by the "category"
 * argument, fills items with title–package pairs matched by index, and hands them to a
 * StoreAdapter over a RecyclerView. Each bind asks the package manager whether the package is
 * installed, to label the row's button. A tap on the row or the button goes through openItem,
 * which launches the app or opens its store listing. The public items list and adapter exist only
 * once onCreateView has run, so code that refreshes rows through adapter before then finds it
 * null.
 */
package app.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import items.WallpaperItem;

/**
 * One store page (themes, wallpapers or tools): a list of packages, each opened when installed or
 * offered in the app store otherwise. StoreActivity refreshes the rows when a package is added or
 * removed (MultiActionTask) and after a return from the store (request 19).
 */
public class WallpaperFragment extends Fragment {
    public static final int THEMES = 0;
    public static final int WALLPAPERS = 1;
    public static final int TOOLS = 2;

    public final ArrayList<WallpaperItem> items = new ArrayList<>();
    public RecyclerView.Adapter adapter;

    public static WallpaperFragment newInstance(int category) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the page falls back to THEMES; any category other than THEMES or
        // WALLPAPERS, not only TOOLS, selects the tools arrays.
        int category = getArguments() == null ? THEMES : getArguments().getInt("category");
        int titles = category == THEMES ? R.array.store_themes_titles
                : category == WALLPAPERS ? R.array.store_wallpapers_titles : R.array.store_tools_titles;
        int packages = category == THEMES ? R.array.store_themes_packages
                : category == WALLPAPERS ? R.array.store_wallpapers_packages : R.array.store_tools_packages;
        String[] titleArray = getResources().getStringArray(titles);
        String[] packageArray = getResources().getStringArray(packages);
        // onCreateView runs again whenever the view is recreated, so the list is emptied first or
        // the rows would repeat.
        items.clear();
        // Titles drive the count and pair with packages by index: a package array shorter than the
        // titles throws ArrayIndexOutOfBoundsException, and extra packages are ignored.
        for (int i = 0; i < titleArray.length; i++) {
            items.add(new WallpaperItem(titleArray[i], packageArray[i]));
        }

        // The layout's root must itself be a RecyclerView for this cast to succeed.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StoreAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Whether the package is installed on this device.
     */
    public boolean isInstalled(String packageName) {
        try {
            requireContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens an installed package, or its store page (request 19, so the rows refresh on return).
     */
    public void openItem(WallpaperItem item) {
        // Null when the package is absent or has no launchable activity; both cases fall through
        // to the store page.
        Intent launch = requireContext().getPackageManager().getLaunchIntentForPackage(item.packageName);
        if (launch != null) {
            startActivity(launch);
            return;
        }
        try {
            // Started through the activity, so request code 19 comes back to the activity's
            // onActivityResult rather than this fragment's.
            requireActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + item.packageName)), 19);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: links; the web listing carries the same request
            // code.
            requireActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageName)), 19);
        }
    }

    /**
     * Rows of item_store: title and an Open/Get button.
     */
    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            WallpaperItem item = items.get(position);
            holder.title.setText(item.title);
            // Installed state is read at bind time, so a row only changes after the adapter is
            // told to rebind it.
            holder.action.setText(isInstalled(item.packageName) ? R.string.store_installed : R.string.store_get);
            holder.action.setOnClickListener(v -> openItem(item));
            // Both the button and the whole row open the item bound at this moment; a rebind
            // replaces both listeners.
            holder.itemView.setOnClickListener(v -> openItem(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds a row's title and button.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final Button action;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                action = view.findViewById(R.id.action);
            }
        }
    }
}
