/*
 * Bundles an Application with its ApplicationType and parameter list into one serializable holder.
 * The constructor and setters store the given references as they are, and the no-argument
 * constructor leaves all three null.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import java.io.Serializable;
import java.util.List;

public class ApplicationContainer implements Serializable {

  private static final long serialVersionUID = 1L;
  private Application app;
  private ApplicationType type;
  private List<ApplicationParameter> appParameters;

  public ApplicationContainer(Application at, ApplicationType type, List<ApplicationParameter> appParamaters) {
    this.app = at;
    this.type = type;
    this.appParameters = appParamaters;
  }

  public ApplicationContainer() {
  }

  public Application getApp() {
    return app;
  }

  public void setApp(Application at) {
    this.app = at;
  }

  public List<ApplicationParameter> getAppParameters() {
    return appParameters;
  }

  public void setAppParameters(List<ApplicationParameter> at) {
    this.appParameters = at;
  }

  /**
   * Reads the field written by setType; the getter and setter names differ.
   */
  public ApplicationType getAppType() {
    return type;
  }

  public void setType(ApplicationType type) {
    this.type = type;
  }

}
