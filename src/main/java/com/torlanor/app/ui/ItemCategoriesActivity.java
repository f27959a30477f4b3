/*
 * Lets the user drill down through a category tree and return one leaf category to the caller. A
 * stack of CategoryState levels records the path: tapping a category that has subcategories pushes
 * a new level, the back control pops one, and tapping a leaf sets RESULT_OK with that category and
 * finishes. setItems refills currentCategories, the adapter's list, from the top level, while
 * getView reads its rows from that top level directly, so the two must always hold the same
 * entries in the same order.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ItemCategoriesActivity extends BaseActivity implements View.OnClickListener {

    @InjectExtra("EXTRA_GET_SUBCATEGORIES")
    @Optional
    String parentCategory;
    @InjectExtra("EXTRA_EXCLUDE_CATEGORIES")
    @Optional
    List<String> excludeCategories;
    /**
     * The bottom entry is the root level built in onCreate; popCategories only pops while more
     * than one level remains, so the root is never removed.
     */
    private Stack<CategoryState> categoriesStack;
    private ArrayList<Category> categories;
    private ArrayList<Category> currentCategories;
    private ArrayAdapter adapter;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.categories_back_button)
    TextView backButton;
    @InjectView(R.id.back_button_layer)
    View backButtonLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionbar = getSupportActionBar();
        View view = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(view);

        // A "categories" extra is required, because copying a null list on the next line throws.
        // The copy also keeps setItems' clear() from emptying this original list.
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("categories");
        currentCategories = new ArrayList<Category>(categories);
        categoriesStack = new Stack<CategoryState>();

        CategoryState categoryState = new CategoryState();
        categoryState.parentCategoryTitle = "";
        categoryState.addCategories(categories);

        categoriesStack.push(categoryState);

        // backButtonLayer and listView are used right after this call, so they must be bound by
        // the time it returns.
        inflateLayout(R.layout.fragment_categories);

        backButtonLayer.setOnClickListener(this);
        backButtonLayer.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Category category = categoriesStack.peek().categories.get(position);
                if (category.hasSubcategories()) {
                    CategoryState newCategoryState = new CategoryState();
                    // The label names the level being left. From the root (one level on the stack)
                    // it is "All Listings". From a deeper level it is the title of that level's
                    // first entry: root → tap A shows "Back to All Listings", then tapping B
                    // inside A shows "Back to " plus the title of A's first subcategory.
                    newCategoryState.parentCategoryTitle = categoriesStack.size() < 2 ? "All Listings" : categoriesStack.peek().categories.get(0).title;
                    backButton.setText("Back to " + newCategoryState.parentCategoryTitle);
                    backButtonLayer.setVisibility(View.VISIBLE);
                    ArrayList<Category> cats = new ArrayList<>();
                    cats.addAll(category.subcategories);
                    newCategoryState.addCategories(cats);
                    // The level is pushed before setItems, so getView, which reads the stack top,
                    // sees the new level when the list redraws.
                    categoriesStack.push(newCategoryState);
                    setItems(cats);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("category", category);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The adapter is created last. This is safe because the click listener only reaches
        // setItems, and so the adapter, after a tap, when onCreate has already finished.
        adapter = new CategoriesArrayAdapter(this, R.layout.category_item, currentCategories);
        listView.setAdapter(adapter);
    }

    /**
     * Goes up one level, or closes the screen at the root. On that path no result is set, so the
     * caller receives the default cancelled result.
     */
    public void back(View view) {
        if (categoriesStack.size() > 1) {
            popCategories();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        popCategories();
    }

    /**
     * With three levels, popping leaves two and the label becomes "Back to" plus the title stored
     * in the second level. With two levels, popping reaches the root and hides the bar. With one
     * level nothing happens.
     */
    public void popCategories() {
        if (categoriesStack.size() > 1) {
            categoriesStack.pop();
            setItems(categoriesStack.peek().categories);
            if (categoriesStack.size() > 1) {
                backButton.setText("Back to " + categoriesStack.peek().parentCategoryTitle);
            } else {
                backButtonLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list is changed in place because the adapter holds currentCategories itself, so it must
     * be notified afterwards to redraw.
     */
    private void setItems(List<Category> cats) {
        currentCategories.clear();
        currentCategories.addAll(cats);
        adapter.notifyDataSetChanged();
    }

    private class CategoriesArrayAdapter extends ArrayAdapter {
        public CategoriesArrayAdapter(Context context, int textViewResourceId, ArrayList<Category> categories) {
            super(context, textViewResourceId, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.category_item, null);
            }
            Category c = categoriesStack.peek().categories.get(position);

            TextView title = (TextView) convertView.findViewById(R.id.category_title);
            title.setText(c.title);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.subcategory_icon);
            // The icon is shown only for categories that can be drilled into, which matches the
            // tap rule in onItemClick.
            if (c.hasSubcategories()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
