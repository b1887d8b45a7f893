/*
 * Describes one download: the source url, the local directory and the local file name, and derives
 * the local target path from them. Subclasses fill fileName in init, which the constructor calls
 * after path and url are set. getLocalDir creates the directory when it is missing, so
 * getLocalPath and isLocalExist may create folders as a side effect.
 */
package xyz.talsadex.netlib.download;

import java.io.File;

public abstract class DownloadBean {
    //下载url
    protected String url = "";
    //保存到本地的路径
    protected String path = "";
    //保存到本地的文件名
    protected String fileName = "";

    public DownloadBean(String path,String url) {
        this.path = path;
        this.url = url;
        // init runs before any subclass field initializers, so a subclass field that has an
        // initializer is set again after init has run.
        init();
    }

    //待实现，获取下载文件名。
    protected abstract void init();

    public String getUrl() {
        return url;
    }

    public String getFileName(){return fileName;}

    public String getLocalDir() {
        if (path == null || path.length() == 0) {
            return "";
        } else {
            File rootfile = new File(path);
            File file =  new File(rootfile.getPath());
            if (!file.exists()){
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
    }

    public String getLocalPath() {
        // With an empty path the result is the separator plus fileName, e.g. "/a.zip".
        return getLocalDir()+ File.separator+fileName;
    }

    //判断是否已经下载过了
    public boolean isLocalExist() {
        File localFile = new File(getLocalPath());
        return localFile.exists();
    }
}
