package com.sina.vcomic.util;

import com.sina.vcomic.VcomicApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sources.retrofit2.response.DataResponse;
import sources.retrofit2.response.Parser;

/**
 * The last server answer for a bean class, kept in a file so that a screen can show it when the
 * server can't be reached.
 */
public class BeanCache {

    private static File file(Class<?> beanClass) {
        File dir = new File(VcomicApplication.appContext.getFilesDir(), "beancache");
        dir.mkdirs();
        return new File(dir, beanClass.getName() + ".json");
    }

    /**
     * Keeps a whole answer ({code, message, data}) for the class.
     */
    public static void save(String json, Class<?> beanClass) {
        try (OutputStream out = new FileOutputStream(file(beanClass))) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e("BeanCache", e.getMessage());
        }
    }

    /**
     * A bean parsed from the kept answer; null when none is kept or it was no success.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parser> T get(Class<T> beanClass) {
        File file = file(beanClass);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            DataResponse<T> response = new DataResponse<>();
            response.data = beanClass.newInstance();
            response.parseResponse(new JSONObject(new String(bytes, "UTF-8")));
            return response.isSuccess() ? response.data : null;
        } catch (Exception e) {
            LogUtils.e("BeanCache", e.getMessage());
            return null;
        }
    }
}
