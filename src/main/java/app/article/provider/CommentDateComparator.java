/*
 * Compares CommentInfo creation times with the arguments swapped, reversing their natural order,
 * so null times, ranked lowest by compareValues, sort last.
 */
package app.article.provider;

import kotlin.comparisons.ComparisonsKt;

import com.tormevia.nmg.model.CommentInfo;

import java.util.Comparator;

// Orders comments by creation time, newest first.
public final class CommentDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((CommentInfo) t2).getCreated_at(), ((CommentInfo) t).getCreated_at());
    }
}
