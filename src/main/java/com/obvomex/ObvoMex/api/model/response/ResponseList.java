/*
 * Combines a Response's error, request type and next-page number with a java.util.List of parsed
 * models, so a paged call returns one object that is both. The list parsers create it, set the
 * error, add each parsed item only on success and then set the next page. Every List method
 * forwards to a private ArrayList, so order, duplicates and null elements behave as they do in
 * ArrayList.
 */
package com.obvomex.ObvoMex.api.model.response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An answer that is a list of models.
 */
public class ResponseList<T> extends Response implements List<T> {

    /**
     * Created empty and final: clear() empties it, but the backing list itself is never replaced.
     */
    private final List<T> items = new ArrayList<>();

    @Override public int size() { return items.size(); }
    @Override public boolean isEmpty() { return items.isEmpty(); }
    @Override public boolean contains(Object o) { return items.contains(o); }
    @Override public Iterator<T> iterator() { return items.iterator(); }
    @Override public Object[] toArray() { return items.toArray(); }
    @Override public <E> E[] toArray(E[] a) { return items.toArray(a); }
    @Override public boolean add(T item) { return items.add(item); }
    @Override public boolean remove(Object o) { return items.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return items.containsAll(c); }
    @Override public boolean addAll(Collection<? extends T> c) { return items.addAll(c); }
    @Override public boolean addAll(int index, Collection<? extends T> c) { return items.addAll(index, c); }
    @Override public boolean removeAll(Collection<?> c) { return items.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return items.retainAll(c); }
    @Override public void clear() { items.clear(); }
    @Override public T get(int index) { return items.get(index); }
    @Override public T set(int index, T item) { return items.set(index, item); }
    @Override public void add(int index, T item) { items.add(index, item); }
    @Override public T remove(int index) { return items.remove(index); }
    @Override public int indexOf(Object o) { return items.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return items.lastIndexOf(o); }
    @Override public ListIterator<T> listIterator() { return items.listIterator(); }
    @Override public ListIterator<T> listIterator(int index) { return items.listIterator(index); }
    /**
     * The sublist, like the iterators, is a view of the backing list, so changes made through it
     * also change this list.
     */
    @Override public List<T> subList(int from, int to) { return items.subList(from, to); }
}
