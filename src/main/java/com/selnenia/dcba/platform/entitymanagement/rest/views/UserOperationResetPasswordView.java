/*
 * Holds the inputs for resetting one user's password: the new password, two user identifiers and
 * two integer flags. It has no logic beyond accessors, and the full constructor sets all five
 * fields at once.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

public class UserOperationResetPasswordView{
     private String password;
     private String sfUserId;
     /**
      * Starts at -1 under the no-argument constructor and changes only through setUserId or the
      * full constructor.
      */
     private int userId = -1;
     private int skipEmailFlag = 0; /*0 - False, 1 - True*/
     /**
      * Also a plain int that defaults to 0; nothing in this class limits either flag to 0 or 1.
      */
     private int longJumpResetUserFlag = 0;

     public UserOperationResetPasswordView(){
     }

    /**
     * Parameter order is password, sfUserId, userId, skipEmailFlag, longJumpResetUserFlag; the
     * body assigns them in a different order, which has no effect on the result.
     */
    public UserOperationResetPasswordView( String password, String sfUserId, int userId, int skipEmailFlag, int longJumpResetUserFlag){
        this.password = password;
        this.skipEmailFlag = skipEmailFlag;
        this.longJumpResetUserFlag = longJumpResetUserFlag;
        this.userId = userId;
        this.sfUserId = sfUserId;
    }

     public int getLongJumpResetUserFlag(){
         return longJumpResetUserFlag;
     }

     public String getPassword(){
         return password;
     }

     public String getSfUserId(){
         return sfUserId;
     }

     public int getSkipEmailFlag(){
         return skipEmailFlag;
     }

     public int getUserId(){
         return userId;
     }   

     public void setLongJumpResetUserFlag(int longJumpResetUserFlag){
           this.longJumpResetUserFlag = longJumpResetUserFlag;
      }
      
     public void setPassword( String password){
           this.password = password;
      }

     public void setSfUserId(String sfUserId){
           this.sfUserId = sfUserId;
      }

      public void setSkipEmailFlag(int skipEmailFlag){
           this.skipEmailFlag = skipEmailFlag;
      }

      public void setUserId(int userId){
           this.userId = userId;
      }

}
