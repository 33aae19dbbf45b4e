package app.filemanager;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.appmanager.AppManager;
import app.appmanager.LauncherPrefs;
import app.model.AppEntry;

/**
 * Every installed app with a check box; checked apps are hidden from the drawer. The choice is
 * kept in pref_key__hidden_apps as getComponentString() values, and HideAppsActivity reloads the
 * app list when it closes.
 */
public class HideAppsFragment extends Fragment {
    public final ArrayList<AppEntry> apps = new ArrayList<>();
    public ArrayList<String> hidden;
    public LauncherPrefs prefs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = LauncherPrefs.getInstance();
        hidden = prefs.getStringList(R.string.pref_key__hidden_apps);
        // allApps holds the full sorted list, hidden apps included
        apps.clear();
        apps.addAll(AppManager.getInstance(requireContext()).allApps);

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AppsAdapter());
        return recyclerView;
    }

    /**
     * Hides or shows one app and saves the list at once.
     */
    public void setHidden(AppEntry app, boolean hide) {
        String key = app.getComponentString();
        hidden.remove(key);
        if (hide) {
            hidden.add(key);
        }
        prefs.setStringList(R.string.pref_key__hidden_apps, hidden);
    }

    /**
     * Rows of item_hide_app: icon, label and check box.
     */
    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AppEntry app = apps.get(position);
            Drawable icon = app.icon;
            // icons are loaded for visible apps only, so a hidden app's comes from the package
            if (icon == null) {
                try {
                    icon = requireContext().getPackageManager().getApplicationIcon(app.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = null;
                }
            }
            holder.icon.setImageDrawable(icon);
            holder.label.setText(app.label);
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(hidden.contains(app.getComponentString()));
            holder.checkBox.setOnCheckedChangeListener((button, checked) -> setHidden(app, checked));
            holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        /**
         * Holds a row's views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView label;
            public final CheckBox checkBox;

            public ViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                label = view.findViewById(R.id.label);
                checkBox = view.findViewById(R.id.checkbox);
            }
        }
    }
}
