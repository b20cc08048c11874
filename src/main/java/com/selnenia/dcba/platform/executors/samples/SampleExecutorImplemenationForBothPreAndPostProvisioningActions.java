/*
 * Records which provisioning phases this executor ran in. execute reads the execution environment
 * and checks the pre- and post-provisioning phases separately, so one call can set both public
 * flags, only one, or neither.
 */
package com.selnenia.dcba.platform.executors.samples;

import com.selnenia.dcba.platform.executors.ExecutionContext;
import com.selnenia.dcba.platform.executors.ExecutionEnvironment;

public class SampleExecutorImplemenationForBothPreAndPostProvisioningActions
    extends ExecutionContext {

  /**
   * Both flags start false and are only ever set to true, so they stay set across repeated execute
   * calls.
   */
  public boolean preProvisioned = false;
  public boolean postProvisioned = false;

  @Override
  public void execute() {
    ExecutionEnvironment<?> env = getExecutionEnvironment();
    if (env.isPreProvisioning()) {
      doPreProvisioningExecutionStep();
    }
    if (env.isPostProvisioning()) {
      doPostProvisioningExecutionStep();
    }
  }

  private void doPostProvisioningExecutionStep() {
    postProvisioned = true;
  }

  private void doPreProvisioningExecutionStep() {
    preProvisioned = true;
  }
}
