/*
 * Upload result callback: uplod_path gets the server's path and errorImg any failure.
 */
package com.zenvanex.yunkeep.utils;

public interface ImgLod {

    void uplod_path(String path);

    void errorImg();

}
