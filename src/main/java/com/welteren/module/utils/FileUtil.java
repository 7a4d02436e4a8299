/*
 * Small file helpers. searchFile collects rows describing files whose names contain a keyword,
 * CreateFile makes a directory and an empty file in it, and print appends text to a file. The
 * three methods are independent and share no state.
 */
package com.welteren.module.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {

    /**
     * Only the direct children of filepath are searched, not subfolders. A name matches if it
     * contains keyword or its upper-case form, so keyword abc matches xabc.txt and ABC.txt but not
     * Abc.txt.
     */
    public static void searchFile(String keyword, File filepath, List<Map<String, Object>> out_listBookList) {
        if (PublicFunction.fileIsExists(filepath.getPath())) {
            File[] files = filepath.listFiles();
            if (files != null && files.length > 0) {
                int index = 1;
                for (File file : files) {
                    if (!file.isDirectory()) {
                        try {
                            if (file.getName().indexOf(keyword) > -1 || file.getName().indexOf(keyword.toUpperCase()) > -1)//按文件名搜索
                            {
                                Map<String, Object> rowItem = new HashMap<String, Object>();
                                // number counts matches from 1 within this call, so it restarts at
                                // 1 even when out_listBookList already holds rows.
                                rowItem.put("number", index);
                                rowItem.put("bookName", file.getName());
                                rowItem.put("path", file.getPath());
                                // size is the file length in bytes.
                                rowItem.put("size", file.length());
                                out_listBookList.add(rowItem);
                                index++;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public static void CreateFile(String strPath, String strFile) throws IOException {
        File fileP = new File(strPath);
        if (!fileP.exists()) {
            try {
                // A false result from mkdirs is not checked. A missing directory then shows up as
                // the IOException from createNewFile.
                fileP.mkdirs();
            } catch (Exception e) {

            }
        }

        // strPath is joined to strFile with no separator, so it must end with one: "/data/logs/"
        // plus "a.txt" gives /data/logs/a.txt.
        File file = new File(strPath + strFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public static void print(String strPath, String strData) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // true opens the file in append mode, so each call adds strData after the existing
            // content, with no newline added.
            fw = new FileWriter(strPath, true);
            bw = new BufferedWriter(fw);
            bw.write(strData);
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bw != null)
                    bw.close();
                if (bw != null)
                    fw.close();
            } catch (IOException e1) {
            }
        }
    }
}
