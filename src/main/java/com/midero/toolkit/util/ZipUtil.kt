/*
 * Extracts every entry of a zip archive into a target directory, creating folders as needed and
 * copying each file's bytes through a 4096-byte buffer. Every path built from an entry name goes
 * through requireInside, which rejects any path that resolves outside the target directory. Any
 * IOException, including a rejected path, is rethrown as a new IOException with a prefixed
 * message. The zip file and each entry's streams are closed in finally blocks, and errors raised
 * while closing are ignored.
 */
package com.midero.toolkit.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ZipUtil{
    /**
     * zip 解压
     * @param zipFileName 需要解压的文件
     * @param outputDirectory 解压后的目录
     * @throws IOException 解压失败时抛出
     */
    fun unzip(zipFileName:String, outputDirectory:String){
        var zipFile:ZipFile? = null
        try {
            zipFile = ZipFile(zipFileName)
            val e: Enumeration<*> = zipFile.entries()
            var zipEntry: ZipEntry
            // The target directory is created before any entry is read, so entry paths can be
            // resolved and written beneath it.
            File(outputDirectory).mkdirs()
            while (e.hasMoreElements()) {
                zipEntry = e.nextElement() as ZipEntry
                val zipEntryName = zipEntry.name
                var inputStream:InputStream? = null
                var fos:FileOutputStream? = null
                try {
                    if (zipEntry.isDirectory) {
                        //获取部件的文件夹名
                        val name = zipEntryName.substring(0, zipEntryName.length - 1)
                        val folder = requireInside(outputDirectory, File(
                                outputDirectory + File.separator
                                        + name), zipEntryName)
                        folder.mkdirs()
                    } else {
                        val file = requireInside(outputDirectory, File(outputDirectory + File.separator
                                + zipEntry.name), zipEntryName)
                        // The first segment is created here: "a/b/c.txt" makes "a".
                        // Deeper parents are created below, before the file is opened.
                        var index = zipEntryName.indexOf("\\")
                        if (index != -1) {
                            requireInside(outputDirectory, File(outputDirectory + File.separator
                                    + zipEntryName.substring(0, index)), zipEntryName).mkdirs()
                        }
                        index = zipEntryName.indexOf("/")
                        if (index != -1) {
                            requireInside(outputDirectory, File(outputDirectory + File.separator
                                    + zipEntryName.substring(0, index)), zipEntryName).mkdirs()
                        }
                        // Creating the whole parent chain lets FileOutputStream open a file at any
                        // depth; "a/b/c.txt" needs "a/b".
                        file.parentFile?.let { requireInside(outputDirectory, it, zipEntryName).mkdirs() }
                        // 获取文件的输入流
                        inputStream = zipFile.getInputStream(zipEntry)
                        fos = FileOutputStream(file)
                        val buffer = ByteArray(4096)
                        var len = 0
                        while (inputStream!!.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                        fos.flush()
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    // The outer handler catches this wrapped exception and wraps it again, so
                    // callers see the prefix twice.
                    throw IOException("解压失败：" + ex)
                } finally {
                    // 关闭流时的异常忽略
                    try {
                        inputStream?.close()
                    } catch (ignored: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw IOException("解压失败：" + e)
        } finally {
            try {
                zipFile?.close()
            } catch (ignored: IOException) {
            }
        }

    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. With base "/out" the prefix
     * is "/out/": "/out/a.txt" passes, while "/out/../etc" (canonical "/etc") and "/outside" fail.
     * The trailing separator stops a sibling name from matching by prefix, and the base itself is
     * accepted, so a directory entry naming the root does not throw.
     */
    private fun requireInside(outputDirectory: String, target: File, entryName: String): File {
        val base = File(outputDirectory + File.separator).canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        val path = target.canonicalPath
        if (path != base && !path.startsWith(prefix)) {
            throw IOException("非法路径：" + entryName)
        }
        return target
    }
}
