package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.data.rx.FragmentSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Lets the user pick the category of the listings feed. The list is "Listings" (all categories,
 * an empty id) followed by the server's categories, each with its subcategories indented under
 * it. The chosen category comes back in the arguments; read it with {@link #getSelected}.
 */
public class CategoryDialogFragment extends DialogFragmentHelper {

    private static final String ARG_SELECTED = "selected";

    @Inject ApiDatabase apiDatabase;

    private final FragmentSubscriptionManager subscriptions = new FragmentSubscriptionManager(this);

    /**
     * The rows in order, and the depth of each in the category tree (0 for the top level).
     */
    private final List<Category> categories = new ArrayList<Category>();
    private final List<Integer> depths = new ArrayList<Integer>();

    private ArrayAdapter<Category> adapter;

    public static void show(DialogFragmentActivity activity, int requestCode) {
        Bundle arguments = createArguments(activity.getString(R.string.categories), null, requestCode);
        show(activity, new CategoryDialogFragment(), arguments, "category_dialog_fragment");
    }

    /**
     * The category picked, or null when none was.
     */
    public static Category getSelected(Bundle arguments) {
        return (Category) arguments.getSerializable(ARG_SELECTED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscriptions.subscribe(apiDatabase.categories(), new EndlessObserver<List<Category>>() {
            @Override
            public void onNext(List<Category> response) {
                categories.clear();
                depths.clear();

                // Same as the feed's default: no id, so no category filter, and ads on.
                Category all = new Category();
                all.title = Category.NONE_CATEGORY_TITLE;
                all.adKeyword = "";
                all.showAds = true;
                categories.add(all);
                depths.add(0);

                addCategories(response, null, 0);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "Could not load categories");
                Toast.makeText(getActivity(), R.string.error_loading, Toast.LENGTH_LONG).show();
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Adds each category followed by its subcategories. A subcategory keeps the parent it came
     * with, so a feed with no results can climb to the parent.
     */
    private void addCategories(List<Category> level, Category parent, int depth) {
        for (Category category : level) {
            if (category.parentCategory == null) {
                category.parentCategory = parent;
            }
            categories.add(category);
            depths.add(depth);
            if (category.hasSubcategories()) {
                addCategories(category.subcategories, category, depth + 1);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        final AlertDialog dialog = createDialog();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), this);

        ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.dialog_list_view, null);
        final int indent = activity.getResources().getDimensionPixelSize(R.dimen.screen_margin);
        adapter = new ArrayAdapter<Category>(activity, R.layout.dialog_simple_item, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row shows the category's title (Category.toString()). Its right padding is
                // never changed, so it gives the row's own left padding to indent from.
                View view = super.getView(position, convertView, parent);
                view.setPadding(view.getPaddingRight() + depths.get(position) * indent,
                        view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                return view;
            }
        };
        listView.setAdapter(adapter);
        // Rows come to onClick with their position as which; button constants are negative.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryDialogFragment.this.onClick(dialog, position);
            }
        });

        dialog.setView(listView);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Cancel closes the dialog without a result.
        if (which >= 0) {
            getArguments().putSerializable(ARG_SELECTED, categories.get(which));
            onResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribeAll();
        super.onDestroy();
    }
}
