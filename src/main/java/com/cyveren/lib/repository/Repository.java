/*
 * Keeps a directory of entries, one file per key under path, plus a JSON index file ".index" of
 * the form {"entries":[...]} that lists the keys. build loads the index into indexList. addEntry
 * writes the entry file first and then rewrites the whole index, and remove and removeAll undo
 * both. has and keys consult only the in-memory list, while getEntry reads and deserializes the
 * entry file itself.
 */
package com.cyveren.lib.repository;

import com.cyveren.lib.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repository {
    private String path;
    private IndexFile indexFile;
    private ArrayList<String> indexList;

    public Repository(String path) {
        this.indexList = new ArrayList<String>();
        this.path = path;
        this.build();
    }

    /**
     * Loads only while indexList is empty, so nothing is reloaded once keys are held. Unreadable
     * or malformed index data is logged and leaves the list empty.
     */
    private void build() {

        if(this.indexFile == null) {
            this.indexFile = new IndexFile(this.path + "/.index");
        }

        if(this.indexList.isEmpty()) {
            byte[] indexData = this.indexFile.get();

            if(indexData != null) {
                try {

                    String jsonString =  new String(indexData, 0, indexData.length, "utf-8");

                    if(!Tools.isEmptyString(jsonString)) {

                        JSONObject indexObj = new JSONObject(jsonString);
                        JSONArray jsonAry = indexObj.getJSONArray("entries");
                        for(int i=0; i < jsonAry.length(); i++) {
                            String key = jsonAry.getString(i);
                            this.indexList.add(key);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes obj with Java object serialization, so obj must be Serializable. Any failure
     * returns false and stores nothing.
     */
    public boolean addEntry(String key, Object obj) {

        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bs);
            os.writeObject(obj);
            os.flush();
            os.close();
            return this.addEntry(key, bs.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty key returns false without touching disk, and so does a failed entry write.
     */
    public boolean addEntry(String key, byte[] data) {

        if(!Tools.isEmptyString(key)) {

            EntryFile entry = new EntryFile(this.path + "/" + key);

            if (entry.put(data) == true) {

                // New keys go to the front, so the index lists the most recently added first.
                // Re-adding an existing key overwrites its file but keeps its old position.
                if (!this.indexList.contains(key)) {
                    this.indexList.add(0,key);
                }

                try {
                    JSONObject obj = toJSONObject();
                    String indexJSONString = obj.toString();
                    this.indexFile.put(indexJSONString.getBytes("utf-8"));
                    return true;
                } catch (Exception e ) {
                    e.printStackTrace();
                    entry.delete();
                    this.indexList.remove(key);
                }
            }
        }

        return false;
    }

    /**
     * Clears everything under path, then replaces the IndexFile and the list and runs build again.
     */
    public void removeAll() {
        File f = new File(this.path);

        this.deleteFile(f);

        this.indexFile = null;
        this.indexList = new ArrayList<String>();

        this.build();
    }

    /**
     * Files are deleted directly, and a directory is walked recursively so that each file beneath
     * it is deleted.
     */
    private void deleteFile(File f) {

        if (f.exists()) {

            if(f.isFile()) {
                f.delete();
            } else if(f.isDirectory()) {
                File[] files = f.listFiles();
                for(int i=0;i<files.length;i++) {
                    this.deleteFile(files[i]);
                }
            }

            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject toJSONObject() throws JSONException {
        JSONObject indexObj = new JSONObject();
        JSONArray entries = new JSONArray();
        for(int i=0, cnt = this.indexList.size(); i < cnt; i++) {
            String key = this.indexList.get(i);
            entries.put(key);
        }

        indexObj.put("entries", entries);
        return indexObj;
    }


    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the index held
     * in memory. keys() returns the same list.
     */
    public ArrayList<String> getIndexMap() {
        return this.indexList;
    }

    /**
     * Returns null if building the JSON fails.
     */
    public JSONObject getIndexJSONObject() {
        JSONObject obj = null;
        try {
            obj  = this.toJSONObject();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return obj ;
    }

    public ArrayList<String> keys() {
        return this.indexList;
    }

    /**
     * Returns null when the entry file yields no data. Otherwise it deserializes the bytes, so a
     * corrupt file or a missing class throws.
     */
    public Object getEntry(String key) throws Exception {

        EntryFile entry = new EntryFile(this.path + "/" + key);
        byte[] d = entry.get();

        if(d == null) {
            return null;
        }

        ByteArrayInputStream bs = new ByteArrayInputStream(d);
        ObjectInputStream os = new ObjectInputStream(bs);
        return os.readObject();
    }

    /**
     * Checks only the in-memory index, not whether the entry file exists.
     */
    public boolean has(String key) {
        if(Tools.isEmptyString(key)) return false;
        return this.indexList.contains(key);
    }

    /**
     * The index is rewritten before the entry file is deleted. A failed index write is only
     * logged, and the file is still deleted.
     */
    public void remove(String key) {
        if(Tools.isEmptyString(key)) return;

        this.indexList.remove(key);
        this.indexFile.delete(key);

        try {
            JSONObject obj  = this.toJSONObject();
            String indexJSONString = obj.toString();
            this.indexFile.put(indexJSONString.getBytes("utf-8"));
        } catch (Exception e ) {
            e.printStackTrace();
        }

        EntryFile eFile = new EntryFile(this.path + "/" + key);
        eFile.delete();
    }

}
