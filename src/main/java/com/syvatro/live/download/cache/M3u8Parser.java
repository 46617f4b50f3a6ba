/*
 * Reads a remote playlist line by line and replaces each segment URI with a local file name
 * derived from its path without the query. The rewritten playlist is saved, encrypted, under the
 * index name for the task key. The directory is then compared with the segment list: segments
 * already downloaded are dropped, or the directory is emptied when the two disagree. The caller
 * gets back the segments that still need downloading, in playlist order.
 */
package com.syvatro.live.download.cache;

import com.syvatro.live.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3u8Parser {

    private InputStream input;
    private M3u8Crypto crypto;
    private String localDir;

    public M3u8Parser(InputStream input, String indexFileName, String localDir) {
        this.input = input;
        this.localDir = localDir;
        crypto = new M3u8Crypto(indexFileName);
    }

    /**
     * The index file is deleted and recreated before the directory is listed, so the listing
     * includes it and file.length - 1 counts only the other files.
     */
    public List<M3u8Segment> parse() throws IOException {
        // 下载播放列表
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
        // index.m3u8的加密本地名
        String localFilePath = localDir + crypto.indexFileName();
        File index = new File(localFilePath);
        // 删除旧文件
        FileUtil.deleteFile(index);
        // m3u8文件保存文件夹
        File localDirFile = new File(localDir);
        if(!localDirFile.exists()) {
            localDirFile.mkdirs();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(index);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        String line;
        StringBuilder builder = new StringBuilder();
        List<M3u8Segment> segmentList = new ArrayList<>();
        while ((line = bufferedReader.readLine()) != null) {
            // 过滤注释
            if(!line.startsWith("#") && line.length() > 0) {
                M3u8Segment segment = new M3u8Segment();
                // 原始ts地址
                segment.url = line;
                // 创建本地保存ts文件的标准名
                int index1 = line.indexOf("?");
                String tsPre = line;
                if(index1 > 0) {
                    tsPre = line.substring(0, index1);
                }
                // 文件名
                String tsFileName = crypto.hashFileName(tsPre);
                // ts地址转为本地文件名
                segment.url = line;
                segment.fileName = tsFileName;
                segmentList.add(segment);
                builder.append(tsFileName);
            } else {
                builder.append(line);
            }
            builder.append("\n");
        }
        // 任务片段去除缓存
        boolean flag = false;
        // Existing files are kept only if they are no more numerous than the segments and match
        // the first segments in order; the last of them may be a .temp file. Example: five
        // segments and a directory holding the index plus segments 0, 1 and 2 give end 3, so
        // segments 3 and 4 are returned. If segment 2 exists only as .temp, end is 2 and segment 2
        // downloads again.
        File[] file = new File(localDir).listFiles();
        if(file != null && file.length > 1) {
            flag = !(file.length - 1 <= segmentList.size());
            if(!flag) {
                Map<String, Integer> map = new HashMap<>();
                for(File f: file) {
                    map.put(f.getName(), 1);
                }
                int end = file.length - 1;
                for(int i = 0; i < file.length - 1; i ++) {
                    // 处理最后一个文件.temp结尾的
                    if(i == file.length - 2 && map.get(segmentList.get(i).fileName + ".temp") != null) {
                        end = file.length - 2;
                    } else {
                        if(map.get(segmentList.get(i).fileName) == null) {
                            flag = true;
                            break;
                        }
                    }
                }
                if(!flag) {
                    segmentList = segmentList.subList(end, segmentList.size());
                }
            }
        }
        // 删除文件夹中的文件
        if(flag) {
            for(int i = 0; i < file.length; i ++) {
                if(!file[i].getName().equals(index.getName())) {
                    file[i].delete();
                }
            }
        }
        // 保存index到本地
        bufferedOutputStream.write(crypto.encrypt(builder.toString()));
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        bufferedReader.close();
        input.close();
        return segmentList;
    }
}
