/*
 * Serializable record of one upload: the local path and object name going in, the ETag and request
 * id set after upload, plus attached message data.
 */
package com.evvetor.qingchat.common.bean;

import java.io.Serializable;

public class CNOSSFileBean implements Serializable {
  private static final long serialVersionUID = -1L;

  public String host;
  public String eTag;
  public String requestId;
  public String localFile;
  public String fileName;

  public CollectionUploadMsgBean collectionUploadMsgBean;
}
