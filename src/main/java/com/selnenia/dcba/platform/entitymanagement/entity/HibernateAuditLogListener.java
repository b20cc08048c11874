/*
 * Hibernate event listener that writes AuditTrail rows after inserts and updates, and before
 * deletes, of entities whose class implements the matching auditable interface. Each handler opens
 * its own stateless session from the entity's session factory, writes inside a separate
 * transaction, then commits and closes. On a HibernateException it rolls back and closes through
 * release and writes the same details to the error log instead. The Command implementations let
 * one property loop either insert audit rows or only log them. Inserts and updates record one row
 * per qualifying property, deletes a single row.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.util.DaoUtils;
import com.selnenia.dcba.platform.util.DellLogger;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.hibernate.cfg.Configuration;
import org.hibernate.event.Initializable;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;
import org.hibernate.event.PreDeleteEvent;
import org.hibernate.event.PreDeleteEventListener;

/**
 * Listener to monitor certain database events and log to the audit tables
 * Interfaces need to be implemented to subscribe the events
 * <p/>
 * Event Types monitored include:
 * - Insert (PostInsertEventListener)
 * - Update (PostUpdateEventListener)
 * - Delete (PreDeleteEventListener)
 *
 */
public class HibernateAuditLogListener implements PreDeleteEventListener, PostInsertEventListener, PostUpdateEventListener, Initializable {

  /**
   * Records a property's value at insert time; the old value is always null.
   */
  private static class AuditInsert implements Command {

    /*
     * (non-Javadoc)
     * @see com.selnenia.dcba.platform.entitymanagement.entity.HibernateAuditLogListener.Command#execute(java.lang.Integer, java.io.Serializable, java.lang.Class, java.lang.String, java.lang.Object, java.lang.Object, java.util.Date, org.hibernate.StatelessSession)
     */
    @Override
    public void execute(Integer actorId, Serializable entityId, Class<?> entityClass, String propertyName, Object oldPropValue, Object newPropValue, Date transTime, StatelessSession session) {
      LOGGER.debug("%s for: %s, ID: %s, property: %s, value: %s, actor: %s, date: %c", OPERATION_TYPE_INSERT, entityClass, entityId, propertyName, newPropValue, actorId, transTime);
      session.insert(new AuditTrail(entityId.toString(), entityClass, propertyName, null, format(newPropValue), OPERATION_TYPE_INSERT, actorId, transTime));
    }

  }

  /**
   * Records one changed property with its formatted old and new values.
   */
  private static class AuditUpdate implements Command {

    /*
     * (non-Javadoc)
     * @see com.selnenia.dcba.platform.entitymanagement.entity.HibernateAuditLogListener.Command#execute(java.lang.Integer, java.io.Serializable, java.lang.Class, java.lang.String, java.lang.Object, java.lang.Object, java.util.Date, org.hibernate.StatelessSession)
     */
    @Override
    public void execute(Integer actorId, Serializable entityId, Class<?> entityClass, String propertyName, Object oldPropValue, Object newPropValue, Date transTime, StatelessSession session) {
      LOGGER.debug("%s for: %s, ID: %s, property: %s, old value: %s, new value: %s, actor: %s, date: %c", OPERATION_TYPE_UPDATE, entityClass, entityId, propertyName, oldPropValue, newPropValue, actorId, transTime);
      session.insert(new AuditTrail(entityId.toString(), entityClass, propertyName, format(oldPropValue), format(newPropValue), OPERATION_TYPE_UPDATE, actorId, transTime));
    }

  }

  /**
   * The Log commands receive a null session and never use it.
   */
  private static interface Command {

    void execute(Integer actorId, Serializable entityId, Class<?> entityClass, String propertyName, Object oldPropValue, Object newPropValue, Date transTime, StatelessSession session);

  }

  /**
   * Fallback when the audit session fails: the data goes only to the error log.
   */
  private static class LogInsert implements Command {

    /*
     * (non-Javadoc)
     * @see com.selnenia.dcba.platform.entitymanagement.entity.HibernateAuditLogListener.Command#execute(java.lang.Integer, java.io.Serializable, java.lang.Class, java.lang.String, java.lang.Object, java.lang.Object, java.util.Date, org.hibernate.StatelessSession)
     */
    @Override
    public void execute(Integer actorId, Serializable entityId, Class<?> entityClass, String propertyName, Object oldPropValue, Object newPropValue, Date transTime, StatelessSession session) {
      LOGGER.error("%s for: %s, ID: %s, property: %s, old value: %s, new value: %s, actor: %s, date: %c", OPERATION_TYPE_INSERT, entityClass, entityId, propertyName, oldPropValue, newPropValue, actorId, transTime);
    }

  }

  /**
   * Fallback for updates; logs the old and new values at error level and writes nothing.
   */
  private static class LogUpdate implements Command {

    /*
     * (non-Javadoc)
     * @see com.selnenia.dcba.platform.entitymanagement.entity.HibernateAuditLogListener.Command#execute(java.lang.Integer, java.io.Serializable, java.lang.Class, java.lang.String, java.lang.Object, java.lang.Object, java.util.Date, org.hibernate.StatelessSession)
     */
    @Override
    public void execute(Integer actorId, Serializable entityId, Class<?> entityClass, String propertyName, Object oldPropValue, Object newPropValue, Date transTime, StatelessSession session) {
      LOGGER.error("%s for: %s, ID: %s, property: %s, old value: %s, new value: %s, actor: %s, date: %c", OPERATION_TYPE_UPDATE, entityClass, entityId, propertyName, oldPropValue, newPropValue, actorId, transTime);
    }

  }

  private static final DellLogger LOGGER = new DellLogger(HibernateAuditLogListener.class);
  public static final String OPERATION_TYPE_INSERT = "INSERT";
  public static final String OPERATION_TYPE_UPDATE = "UPDATE";
  public static final String OPERATION_TYPE_DELETE = "DELETE";
  private static final long serialVersionUID = 1L;

  /**
   * DateFormat instances are not thread-safe, so format synchronizes on this shared instance.
   */
  private static DateFormat DATE_FORMATTER = SimpleDateFormat.getDateTimeInstance();

  /**
   * Null stays null, dates and their subclasses use the default-locale date-time format, and
   * anything else uses toString.
   */
  private static String format(Object object) {
    if (object == null) {
      return null;
    }
    if (Date.class.isAssignableFrom(object.getClass())) {
      synchronized (DATE_FORMATTER) {
        return DATE_FORMATTER.format((Date) object);
      }
    }

    return object.toString();
  }

  /**
   * Required by Initializable; no setup is needed.
   */
  @SuppressWarnings({
    "deprecation", "javadoc"
  })
  public final void initialize(Configuration cfg) {

  }

  /**
   * The logged-in user, or null for a change made without one (a forgotten password, for one).
   */
  private static Integer actorId() {
    UserContext userContext = DaoUtils.getUserContext();
    return userContext == null ? null : userContext.getUserId();
  }

  /**
   * Rolls back any active transaction and closes the audit session after a failure.
   */
  private static void release(StatelessSession session) {
    if (session == null) {
      return;
    }
    try {
      if (session.getTransaction().isActive()) {
        session.getTransaction().rollback();
      }
    } catch (HibernateException e) {
      LOGGER.error("Unable to roll back audit transaction", e);
    }
    try {
      session.close();
    } catch (HibernateException e) {
      LOGGER.error("Unable to close audit session", e);
    }
  }

  @Override
  public void onPostInsert(PostInsertEvent event) {
    // The check uses the entity's runtime class, so subclasses of auditable types are audited too.
    if (PostInsertAuditable.class.isAssignableFrom(event.getEntity().getClass())) {
      final Integer actorId = actorId();
      // Rendered as text here; an entity without an identifier property gets an empty id.
      final String entityId = event.getPersister().hasIdentifierProperty() ? event.getPersister().getIdentifier(event.getEntity(), event.getPersister().guessEntityMode(event.getEntity())).toString() : "";
      final Class<?> entityClass = event.getEntity().getClass();
      // One timestamp is shared by every row written for this event.
      final Date transTime = new Date();
      EntityMode entityMode = event.getPersister().guessEntityMode(event.getEntity());
      StatelessSession session = null;
      try {
        session = event.getPersister().getFactory().openStatelessSession();
        session.beginTransaction();
        iterateInsertState(event, actorId, entityId, entityClass, transTime, entityMode, session, new AuditInsert());
        session.getTransaction().commit();
        // On success the session is closed here; on failure release closes it.
        session.close();
      } catch (HibernateException e) {
        release(session);
        LOGGER.error("Unable to process audit log for INSERT operation", e);
        // The same property loop runs again with a null session, so every property that would have
        // been audited still shows up in the log.
        iterateInsertState(event, actorId, entityId, entityClass, transTime, entityMode, null, new LogInsert());
      }
    }
  }

  @Override
  public void onPostUpdate(PostUpdateEvent event) {
    // Updates that arrive without a previous state are not audited, since there is nothing to
    // compare against.
    if (PostUpdateAuditable.class.isAssignableFrom(event.getEntity().getClass()) && event.getOldState() != null) {
      final Integer actorId = actorId();
      final Serializable entityId = event.getPersister().hasIdentifierProperty() ? event.getPersister().getIdentifier(event.getEntity(), event.getPersister().guessEntityMode(event.getEntity())) : null;
      final Class<?> entityClass = event.getEntity().getClass();
      final Date transTime = new Date();
      final Object[] existingState = event.getOldState();
      final Object[] newState = event.getState();
      // Only the indexes of properties the persister reports as modified are visited below.
      final int[] indexesOfModifiedAttributes = event.getPersister().findModified(existingState, newState, event.getEntity(), event.getSession());
      StatelessSession session = null;
      try {
        session = event.getPersister().getFactory().openStatelessSession();
        session.beginTransaction();

        iterateUpdateState(event, actorId, entityId, entityClass, transTime, session, existingState, newState, indexesOfModifiedAttributes, new AuditUpdate());

        session.getTransaction().commit();
        session.close();
      } catch (HibernateException e) {
        release(session);
        LOGGER.error("Unable to process audit log for UPDATE operation", e);
        iterateUpdateState(event, actorId, entityId, entityClass, transTime, null, existingState, newState, indexesOfModifiedAttributes, new LogUpdate());
      }
    }
  }

  @Override
  public boolean onPreDelete(PreDeleteEvent event) {
    if (PreDeleteAuditable.class.isAssignableFrom(event.getEntity().getClass())) {
      final Integer actorId = actorId();
      final Serializable entityId = event.getPersister().hasIdentifierProperty() ? event.getPersister().getIdentifier(event.getEntity(), event.getPersister().guessEntityMode(event.getEntity())) : null;
      final Class<?> entityClass = event.getEntity().getClass();
      final Date transTime = new Date();
      StatelessSession session = null;
      try {
        session = event.getPersister().getFactory().openStatelessSession();
        session.beginTransaction();

        LOGGER.debug("%s for: %s, ID: %s, actor: %s, date: %c", OPERATION_TYPE_DELETE, entityClass, entityId, actorId, transTime);
        // The operation name also fills the property-name field, and both values are null, so a
        // delete produces one row per entity.
        session.insert(new AuditTrail(entityId.toString(), entityClass, OPERATION_TYPE_DELETE, null, null, OPERATION_TYPE_DELETE, actorId, transTime));

        session.getTransaction().commit();
        session.close();
      } catch (HibernateException e) {
        release(session);
        LOGGER.error("Unable to process audit log for DELETE operation", e);
        LOGGER.error("%s for: %s, ID: %s, actor: %s, date: %c", OPERATION_TYPE_DELETE, entityClass, entityId, actorId, transTime);
      }
    }
    // Returning false lets the delete go ahead; Hibernate cancels the delete only when this
    // returns true.
    return false;
  }

  private void iterateInsertState(PostInsertEvent event, Integer actorId, String entityId, Class<?> entityClass, Date transTime, EntityMode entityMode, StatelessSession session, Command command) {
    for (String propertyName : event.getPersister().getPropertyNames()) {
      final Object newPropValue = event.getPersister().getPropertyValue(event.getEntity(), propertyName, entityMode);
      // Null and collection properties produce no audit row.
      if (newPropValue == null || Collection.class.isInstance(newPropValue)) {
        continue;
      }

      command.execute(actorId, entityId, entityClass, propertyName, null, newPropValue, transTime, session);
    }
  }

  private void iterateUpdateState(PostUpdateEvent event, Integer actorId, Serializable entityId, Class<?> entityClass, Date transTime, StatelessSession session, final Object[] existingState, final Object[] newState, final int[] indexesOfModifiedAttributes, Command command) {
    String[] propertyNames = event.getPersister().getPropertyNames();
    for (int i : indexesOfModifiedAttributes) {
      final String propertyName = propertyNames[i];
      final Object newPropValue = newState[i];
      final Object oldPropValue = existingState == null ? null : existingState[i];
      // A change to null is skipped as well: old "a" and new null writes no row, while old "a" and
      // new "b" writes one.
      if (newPropValue == null || newPropValue.equals(oldPropValue) || Collection.class.isInstance(newPropValue)) {
        continue;
      }

      command.execute(actorId, entityId, entityClass, propertyName, oldPropValue, newPropValue, transTime, session);
    }
  }

}
