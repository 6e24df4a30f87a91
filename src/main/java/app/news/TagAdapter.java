/*
 * List adapter that shows each tag as a text view inflated from R.layout.tagview. The view's
 * selected state is set when the tag's select field is 1. Rows are recycled through a holder
 * stored as the view's tag.
 */
package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantato.banews.bean.tag.TagBean;

import java.util.List;

public class TagAdapter <T extends TagBean> extends BaseAdapter{
    private List<T> tags;
    private Context context;

    public TagAdapter(Context context, List<T> tags) {
        this.context = context;
        this.tags = tags;
    }
    public TagBean getTagAt(int position){
        // Returns null for a null or empty list or a position past the end. Positions must not be
        // negative.
        if(tags== null||tags.size()==0||position>= tags.size()) {
            return null;
        }
        return tags.get(position);
    }
    public List<T> getTags(){
        return this.tags;
    }
    @Override
    public int getCount() {
        // Unlike isEmpty and getTagAt, this reads the size directly, so the list must not be null
        // here.
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return getTagAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder = null;
        if(convertView == null) {
            // Inflated without a parent. The holder caches the text view so recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.tagview, null);
            holder = new TagViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tag_text);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        final TagBean tag = getTagAt(position);
        if(tag != null) {
            holder.textView.setText(tag.tag);
            holder.textView.setSelected(tag.select == 1);
        }
        return convertView;
    }

    static class TagViewHolder {
        TextView textView;
    }
    @Override
    public boolean isEmpty(){
        return this.tags == null||this.tags.isEmpty();
    }
}
