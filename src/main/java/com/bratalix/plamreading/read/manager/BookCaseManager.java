/*
 * Keeps the bookshelf as one static list of book entities, loaded from the local ACache when the
 * singleton is first created and written back under the same key after each change. Every method
 * reaches the list through getAllList, which creates an empty list if loading gave null. Books are
 * matched by id: adds skip or reorder ids already shelved, and lookups, moves and deletes act on
 * the first entry with that id.
 */
package com.bratalix.plamreading.read.manager;

import android.text.TextUtils;

import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookCaseManager {
    private static BookCaseManager manager;
    private static List<BaseBookEntity> sBaseBookEntityList;
    /**
     * The shelf is loaded from the cache only when the instance is first created; later calls do
     * not reread it.
     */
    public static BookCaseManager getInstance(){
        if(manager == null){
            manager = new BookCaseManager();
            sBaseBookEntityList = (List<BaseBookEntity>) Constants.sLocalBookCaseACache.getAsObject(StaticKey.ACacheKey.MY_BOOK_CASE_DATA);
        }
        return manager;
    }
    /**
     * 添加书籍到书架首位
     */
    public void addBeanToBookCaseFirst(BaseBookEntity baseBook){
        if (baseBook == null){
            return;
        }
        // An id already on the shelf is moved to the front instead of added again. moveToFirstById
        // deletes it before calling back here, so that call takes the else branch and does not
        // recurse further.
        if (isExistById(baseBook.getId())){
            moveToFirstById(baseBook.getId());
        } else {
            getAllList().add(0, baseBook);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable) getAllList());
        }
    }

    /**
     * 添加书籍到书架
     */
    public void addBeanToBookCase(BaseBookEntity baseBook){
        if (baseBook == null ){
            return;
        }
        // An id already on the shelf is not added a second time.
        if (isExistById(baseBook.getId())){
            return;
        }
        LogUtils.e("before number:" + getAllList().size() + "\n" + "after number:" + (getAllList().size() + 1) + "\n" + "add book:" + baseBook.toString());
        getAllList().add(baseBook);
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable) getAllList());
    }

    /**
     * 添加书籍到书架
     */
    public void addBeansToBookCase(List<BaseBookEntity> baseBooks){
        if (baseBooks == null || baseBooks.isEmpty()){
            return;
        }
        // Filters the caller's own list in place, so afterwards it holds only the books that were
        // actually appended. The iterator's remove is used because removing through the list
        // during iteration would throw ConcurrentModificationException.
        Iterator<BaseBookEntity> iterator = baseBooks.iterator();
        while (iterator.hasNext()){
            BaseBookEntity latelyBook = iterator.next();
            if(isExistById(latelyBook.getId())){
                iterator.remove();
            }
        }
        LogUtils.e("before number:" + getAllList().size() + "\n" + "after number:" + (getAllList().size() + baseBooks.size()) + "\n" + "add books:" + baseBooks.toString());
        getAllList().addAll(baseBooks);
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable) getAllList());
    }

    /**
     * 将某条数据移动到首位
     */
    public boolean moveToFirstById(String id){
        // The delete and the re-add each save the whole list, so a move writes the cache twice.
        if(isExistById(id)){
            BaseBookEntity entity = getBeanById(id);
            deleteBookById(id);
            addBeanToBookCaseFirst(entity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取所有书架书籍
     */
    public List<BaseBookEntity> getAllList() {
        // The same list instance is read, mutated and persisted by all other methods.
        if(sBaseBookEntityList == null){
            sBaseBookEntityList = new ArrayList<>();
        }
        return sBaseBookEntityList;
    }

    /**
     * Linear scan returning the first entry with an equal id; an empty id or no match gives null.
     */
    public BaseBookEntity getBeanById(String bookId){
        if (TextUtils.isEmpty(bookId)){
            return null;
        }
        if (getAllList().isEmpty()){
            return null;
        }
        for(BaseBookEntity latelyBook : getAllList()){
            if(latelyBook.getId().equals(bookId)){
                return latelyBook;
            }
        }
        return null;
    }

    public boolean isExistById(String bookId){
        if (TextUtils.isEmpty(bookId)){
            return false;
        }
        if (getAllList().isEmpty()){
            return false;
        }
        for(BaseBookEntity latelyBook : getAllList()){
            if(latelyBook.getId().equals(bookId)){
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty(){
        return getAllList().isEmpty();
    }

    /**
     * 依据书id删除书架中的单本书籍
     */
    public void deleteBookById(String bookId){
        if (TextUtils.isEmpty(bookId)){
            return;
        }
        if (getAllList().isEmpty()){
            return;
        }
        // The cache is written only when a matching book was found, and one entry is removed per
        // call.
        BaseBookEntity baseBook = getBeanById(bookId);
        if (baseBook != null){
            getAllList().remove(baseBook);
            Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, (Serializable) getAllList());
            return;
        }
    }

    /**
     * 依据书id删除书架中的多本书籍
     */
    public void deleteBookByBeans(List<BaseBookEntity> baseBooks){
        if (baseBooks == null || baseBooks.isEmpty()){
            return;
        }
        if (getAllList().isEmpty()){
            return;
        }
        // Each book is deleted and persisted on its own, so n books can mean n cache writes.
        for(BaseBookEntity baseBook : baseBooks){
            deleteBookById(baseBook.getId());
        }
    }


    /**
     * 删除所有书籍
     */
    public void deleteAllBook(){
        getAllList().clear();
        Constants.sLocalBookCaseACache.put(StaticKey.ACacheKey.MY_BOOK_CASE_DATA, new ArrayList<BaseBookEntity>());
    }

}
