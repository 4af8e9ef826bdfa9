/*
 * Extracts a zip archive into a directory, streaming each entry straight to disk. UnZipFolder
 * creates the output directory if needed and walks the entries in order, skipping any entry that
 * isInside finds would resolve outside that directory. Directory entries become folders, and file
 * entries get their parent folders created and are copied in 1 KB chunks. Both streams are closed
 * in finally blocks, and any I/O failure propagates to the caller.
 */
package com.drasato.ielts.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {
    private static final String TAG = "Zip";

    //  函数解析：
    //  1）参数zipFileString：表示要解压文件路径名。
    //  2）参数 outPathString：表示解压后文件存放路径名。
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
        ZipEntry zipEntry;
        String szName = "";

        File file = new File(outPathString);
        if(!file.exists()) {
            file.mkdirs();
        }

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            // 跳过会解压到目标目录之外的条目
            if (!isInside(file, new File(outPathString + File.separator + szName))) {
                continue;
            }

            if (zipEntry.isDirectory()) {

                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                folder.mkdirs();
            } else {
                if(szName.contains("/")) {   //遇到"/"，先创建条目所在的目录
                    final String folder = outPathString + "/" + szName.substring(0, szName.lastIndexOf('/'));
                    final File file1 = new File(folder);
                    if(!file1.exists()) {
                        // mkdirs creates this folder together with any missing parent folders.
                        file1.mkdirs();
                    }
                }
                String cPath = outPathString + File.separator + szName;
                File file2 = new File(cPath);
                // If the file already exists, createNewFile leaves it in place and the stream
                // below truncates it, so a later entry overwrites an earlier one with the same
                // name.
                file2.createNewFile();
                FileOutputStream out = new FileOutputStream(file2);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies only this entry.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    private static boolean isInside(File dir, File target) throws IOException {
        // The trailing separator stops a sibling such as /out2 from matching the prefix /out, and
        // canonical paths resolve ".." segments before the comparison.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(dirPath);
    }
}
