/*
 * Static helpers over the default database. Writes run their transaction on a new thread and
 * report to a RealmCallBack on the main looper, while reads run on the caller's thread. The
 * copying reads open and close their own instance and return detached copies. The
 * fetchRealmResults variants do not close their instance here, so their live results stay usable
 * on the calling thread. Every filter value passes through equalTo, which picks the typed
 * comparison from the value's runtime class.
 */
package com.dalnobex.event.dao.db;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/** The app's entry to its local database. Writes run off the main thread; callbacks arrive on it. */
public final class RealmSingleton {

    /**
     * onError forwards to onFailed, so an implementer can override just onFailed to see failures;
     * both do nothing by default.
     */
    public interface RealmCallBack {
        void onSuccess();

        default void onError(Throwable error) {
            onFailed(error);
        }

        default void onFailed(Throwable ex) {
        }
    }

    private RealmSingleton() {
    }

    public static <T extends RealmModel> void insertListAsyncT(List<T> list, RealmCallBack callBack) {
        write(realm -> realm.insertOrUpdate(list), callBack);
    }

    public static <T extends RealmModel> void insertObjectASyncT(T object, RealmCallBack callBack) {
        write(realm -> realm.insertOrUpdate(object), callBack);
    }

    /**
     * Each write opens its own instance on the new thread and closes it through
     * try-with-resources; a transaction that throws is cancelled and reported through onError.
     */
    private static void write(Realm.Transaction transaction, RealmCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(transaction);
                main.post(callBack::onSuccess);
            } catch (Exception e) {
                main.post(() -> callBack.onError(e));
            }
        }).start();
    }

    /**
     * Each map entry adds one equality condition. After sorting by sortField when one is given,
     * the first match is copied out so it stays readable once the instance closes; no match
     * returns null.
     */
    public static <T extends RealmModel> T fetchRealmModelDynamicUsingMapCopy(Class<T> clazz, Map<String, Object> queryArgs, String sortField) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<T> query = realm.where(clazz);
            for (Map.Entry<String, Object> entry : queryArgs.entrySet()) {
                equalTo(query, entry.getKey(), entry.getValue());
            }
            if (sortField != null) {
                query.sort(sortField);
            }
            T found = query.findFirst();
            return found == null ? null : realm.copyFromRealm(found);
        }
    }

    /**
     * Both conditions must hold; the matches are copied before the instance closes, so an empty
     * match gives an empty list.
     */
    public static <T extends RealmModel> List<T> fetchAsMutableList(Class<T> clazz, String field1, int value1, String field2, int value2) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(clazz).equalTo(field1, value1).equalTo(field2, value2).findAll());
        }
    }

    /**
     * Returns live, managed results tied to the calling thread's instance.
     */
    public static <T extends RealmModel> RealmResults<T> fetchRealmResults(Class<T> clazz, String[] fields, Object[] values, String sortField) {
        return where(clazz, fields, values).sort(sortField).findAll();
    }

    public static <T extends RealmModel> RealmResults<T> fetchRealmResults(Class<T> clazz, String[] fields, Object[] values, String[] sortFields, Sort[] orders) {
        return where(clazz, fields, values).sort(sortFields, orders).findAll();
    }

    public static <T extends RealmModel> RealmResults<T> fetchRealmResults(Class<T> clazz, String field, int value, String sortField) {
        return fetchRealmResults(clazz, new String[]{field}, new Object[]{value}, sortField);
    }

    /**
     * fields and values are read in pairs by index, so values needs at least as many entries as
     * fields.
     */
    private static <T extends RealmModel> RealmQuery<T> where(Class<T> clazz, String[] fields, Object[] values) {
        RealmQuery<T> query = Realm.getDefaultInstance().where(clazz);
        for (int i = 0; i < fields.length; i++) {
            equalTo(query, fields[i], values[i]);
        }
        return query;
    }

    /**
     * Integer, Long and Boolean keep their typed comparison; any other value is compared by its
     * toString, and null is compared as a null string.
     */
    private static void equalTo(RealmQuery<?> query, String field, Object value) {
        if (value instanceof Integer) {
            query.equalTo(field, (Integer) value);
        } else if (value instanceof Long) {
            query.equalTo(field, (Long) value);
        } else if (value instanceof Boolean) {
            query.equalTo(field, (Boolean) value);
        } else {
            query.equalTo(field, value == null ? null : value.toString());
        }
    }
}
