/*
 * Converts a local post feedback record to and from the LocalPostFeedback entity, including its
 * loading flag.
 */
package com.midero.db.storer.bean;

import com.midero.db.green.user.bean.LocalPostFeedback;

public class MiddLocalPostFeedback extends Middleware {
    public long id;
    public String messageKey;
    public String data;
    public boolean isLoading;

    public LocalPostFeedback toLocalClassPost(){
        LocalPostFeedback classPost = new LocalPostFeedback();
        // Only a positive id is copied, so a new bean with id 0 leaves the entity id unset for the
        // database to assign; a bean read back through from keeps its id.
        if(id>0){
            classPost.setId(id);
        }
        classPost.setMessageKey(messageKey);
        classPost.setData(data);
        classPost.setIsLoading(isLoading);
        return classPost;
    }

    public static MiddLocalPostFeedback from(LocalPostFeedback item){
        MiddLocalPostFeedback classPost= new MiddLocalPostFeedback();
        classPost.id = item.getId();
        classPost.messageKey = item.getMessageKey();
        classPost.data = item.getData();
        classPost.isLoading = item.getIsLoading();
        return classPost;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
