/*
 * Reads and writes Tenant rows through the HibernateTemplate inherited from
 * CreateableModifiableEntityDao, catching DataAccessException around most Hibernate calls and
 * rethrowing it as UncategorizedTenantDaoException. Create and update first pass runCommonAsserts,
 * which checks required fields and, through validEmail, the email address. Create, update and both
 * deletes then look the tenant up with getTenant to choose between AlreadyExistsException,
 * NotFoundException and the write. Lookups by name or status go through named queries. getTenants
 * and getTenantsWithCriteria build a DetachedCriteria, count the full result into the shared
 * SearchContext, fetch one page by its offset and limit, and then flag the context as ignored.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedTenantDaoException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Tenats Data Access Objects.
 *
 */
public class TenantDaoImpl extends CreateableModifiableEntityDao<Tenant>
        implements TenantDao {

    /**
     * Runs in a transaction, joining the caller's if one exists. An id of null or 0 counts as
     * unassigned and skips the duplicate check. Any other id that getTenant finds raises
     * AlreadyExistsException with the tenant's toString. The instance passed in is the one
     * returned after save.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public Tenant createTenant(Tenant toCreate)
            throws AlreadyExistsException, UncategorizedTenantDaoException {
        // Spring's Assert throws IllegalArgumentException here before any database access if a
        // required field is missing or the email fails validEmail.
        runCommonAsserts(toCreate);
        if (null != toCreate.getTenantId() && 0 != toCreate.getTenantId()) {
            if (this.getTenant(toCreate.getTenantId()) != null) {
                throw new AlreadyExistsException(toCreate.toString());
            }
        }

        try {
            this.getHibernateTemplate().save(toCreate);
            return toCreate;
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    @Override
    public void deleteTenant(int tenantId)
            throws NotFoundException, UncategorizedTenantDaoException {
        // Both checks throw IllegalArgumentException, so neither the unknown-tenant constant nor
        // id 1 can be deleted through this method.
        Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
        Assert.isTrue(tenantId != 1, "Id can't be the Examplecorp tenant id");

        // getTenant returns null for a missing row, which skips the delete and falls through to
        // NotFoundException.
        Tenant tenant = this.getTenant(tenantId);

        if (tenant != null) {
            try {
                this.getHibernateTemplate().delete(tenant);
                return;
            } catch (DataAccessException e) {
                throw new UncategorizedTenantDaoException("DataAccess exception", e);
            }
        }

        throw new NotFoundException("Tenant:" + tenantId);
    }

    /**
     * Same flow as the id overload, but the tenant is reloaded by its id and the loaded instance
     * is what gets deleted. The argument is used only for its id and for the NotFoundException
     * message.
     */
    @Override
    public void deleteTenant(Tenant toDelete)
            throws NotFoundException, UncategorizedTenantDaoException {
        Assert.notNull(toDelete, "Tenant object can't be null");
        Assert.isTrue(toDelete.getTenantId() != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
        Assert.isTrue(toDelete.getTenantId() != 1, "Id can't be the Examplecorp tenant id");

        Tenant tenant = this.getTenant(toDelete.getTenantId());

        if (tenant != null) {
            try {
                this.getHibernateTemplate().delete(tenant);
                return;
            } catch (DataAccessException e) {
                throw new UncategorizedTenantDaoException("DataAccess exception", e);
            }
        }

        throw new NotFoundException(toDelete.toString());
    }

    @Override
    public List<Tenant> getActiveTenants() {
        try {
            return this.getHibernateTemplate().findByNamedQuery("Tenants.findAllActive");
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    @Override
    public List<Tenant> getActiveTenantsByName(String tenantName) {
        Assert.hasText(tenantName, "Tenant name cannot be null or empty");
        try {
            // The name is bound exactly as given with no wildcards added, unlike getTenantsByName.
            return this.getHibernateTemplate().findByNamedQueryAndNamedParam("Tenants.findAllActiveTenantsByName", "tenantName", tenantName);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    @Override
    public Tenant getTenant(int tenantId) {
        try {
            // HibernateTemplate.get returns null rather than throwing when no row has this id. The
            // create, update and delete methods rely on that null to decide what to do.
            return (Tenant) this.getHibernateTemplate().get(Tenant.class, tenantId);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    /**
     * Lists tenants whose status is not D, sorted as the search context asks. Example: with 45
     * matching rows, offset 20 and limit 10, the first query records 45 as the total and the
     * second returns rows 21 to 30.
     */
    @Override
    public List<Tenant> getTenants() {
        List<Tenant> tenants = null;
        // First we need to handle sorting and pagination of results
        SearchContext searchContext = DaoUtils.getSearchContext();

        try {
            DetachedCriteria dc = DetachedCriteria.forClass(Tenant.class);
            DaoUtils.setSortingCriteria(dc, searchContext);
            FindByCriteria.notEqual("status", "D").addTo(dc);

            tenants = this.getHibernateTemplate().findByCriteria(dc);

            // The total is written only while the context is not flagged as ignored; otherwise
            // this method leaves it as it was.
            if (!searchContext.isIgnoreContext()) {
                searchContext.setTotalResults(tenants.size());
            }

            tenants = this.getHibernateTemplate()
                    .findByCriteria(dc, searchContext.getOffset(),
                    searchContext.getLimit());
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }

        // Once flagged, the same context skips the total-count step in later calls to the two
        // listing methods in this class.
        searchContext.setIgnoreContext(true);

        return tenants;
    }

    @Override
    public List<Tenant> getTenantsByName(String tenantName) {
        Assert.hasText(tenantName, "Tenant name cannot be null or empty");
        try {
            // The name is wrapped in percent signs, so a search for north is bound as %north%.
            return this.getHibernateTemplate()
                    .findByNamedQueryAndNamedParam("Tenants.findAllTenantsByName", "tenantName", "%" + tenantName + "%");
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    @Override
    public List<Tenant> getTenantsByStatus(String status) {
        Assert.hasText(status, "Tenant status cannot be null or empty");
        try {
            // The status is wrapped the same way, so st is bound as %st%.
            return this.getHibernateTemplate()
                    .findByNamedQueryAndNamedParam("Tenants.findAllTenantsByStatus", "status", "%" + status + "%");
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }
    }

    /**
     * Text filters become case-insensitive patterns wrapped in percent signs, and the state,
     * country and industry ids become equality checks. appId becomes an SQL subquery on the
     * tenant_app table. The filters are combined on one criteria and the result is paged like
     * getTenants.
     */
    @Override
    public List<Tenant> getTenantsWithCriteria(String status,
            String name, String address1, String address2, String city,
            String zipCode, Integer stateId, Integer countryId,
            Integer appId, Integer industryId) {
        List<Tenant> tenants = null;
// First we need to handle sorting and pagination of results
        SearchContext searchContext = DaoUtils.getSearchContext();

        try {
            // Set by every supplied filter except a missing status, whose not-D default does not
            // count. A call that passes only a null or empty status therefore fails the check
            // below.
            boolean oneNonNullAndNonEmpty = false;
            DetachedCriteria dc = DetachedCriteria.forClass(Tenant.class);

            if (status != null && !status.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                // The value all is compared case-insensitively, so ALL or All also selects the
                // bare pattern % in place of the not-D filter. Any other value, say ina, becomes
                // %ina%.
                if (("all").equalsIgnoreCase(status)){
                    FindByCriteria.caseSensitive("status", "%").addTo(dc);
                } else {
                    FindByCriteria.caseInsensitive("status", "%" + status + "%").addTo(dc);
                }
            } else {
                // if status is null or empty then consider only Active/Inactive tenants
                FindByCriteria.notEqual("status", "D").addTo(dc);
            }

            if (name != null && !name.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.caseInsensitive("tenantName", "%" + name + "%").addTo(dc);
            }

            if (address1 != null && !address1.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.caseInsensitive("addressLine1", "%" + address1 + "%").addTo(dc);
            }

            if (address2 != null && !address2.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.caseInsensitive("addressLine2", "%" + address2 + "%").addTo(dc);
            }

            if (city != null && !city.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.caseInsensitive("cityName", "%" + city + "%").addTo(dc);
            }

            if (zipCode != null && !zipCode.isEmpty()) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.caseInsensitive("zipCode", "%" + zipCode + "%").addTo(dc);
            }

            if (stateId != null) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.equal("stateId", stateId).addTo(dc);
            }

            if (countryId != null) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.equal("countryId", countryId).addTo(dc);
            }

            if (industryId != null) {
                oneNonNullAndNonEmpty = true;
                FindByCriteria.equal("industryId", industryId).addTo(dc);
            }

            // appId is bound as the single ? parameter, typed as an integer.
            if (appId != null) {
                oneNonNullAndNonEmpty = true;
                // SQL subquery limiting to tenants linked to the given app;
                // {alias} is replaced with the alias of the tenant in the parent query
                dc.add(Expression.sql("{alias}.tenant_id in "
                        + "(select dcba_platform.tenant_app.tenant_id "
                        + "from dcba_platform.tenant_app where "
                        + "dcba_platform.tenant_app.app_id = ?)",
                        appId,
                        Hibernate.INTEGER));
            }

            // Stops before any query when no filter was supplied.
            if (!oneNonNullAndNonEmpty) {
                throw new UncategorizedTenantDaoException("At least one criterion must be non-null");
            }

            // The fixed orders are added after any order the context adds. They break its ties, or
            // make up the whole sort when the context adds none.
            DaoUtils.setSortingCriteria(dc, searchContext);
            FindByCriteria.order("tenantName", "asc").addTo(dc);
            FindByCriteria.order("countryId", "asc").addTo(dc);
            FindByCriteria.order("stateId", "asc").addTo(dc);
            FindByCriteria.order("cityName", "asc").addTo(dc);

            // Same two-query scheme as getTenants: the full result is fetched to count it, then
            // one page is fetched.
            tenants = this.getHibernateTemplate().findByCriteria(dc);

            if (!searchContext.isIgnoreContext()) {
                searchContext.setTotalResults(tenants.size());
            }

            tenants = this.getHibernateTemplate().findByCriteria(dc, searchContext.getOffset(),
                    searchContext.getLimit());
        } catch (DataAccessException e) {
            throw new UncategorizedTenantDaoException("DataAccess exception", e);
        }

        // Clean up the context and disable for every subsequent findbycriteria call
        searchContext.setIgnoreContext(true);

        return tenants;
    }

    /**
     * Needs a tenant that passes the common checks, has an id and has an existing row; otherwise
     * NotFoundException is thrown. merge copies the argument's state onto a persistent instance,
     * and that merged instance, not the argument, is updated and returned.
     */
    @Override
    public Tenant updateTenant(Tenant toUpdate) {
        runCommonAsserts(toUpdate);

        Assert.notNull(toUpdate.getTenantId(), "Can't update Tenant without an ID");

        Tenant dbTenant = this.getTenant(toUpdate.getTenantId());

        if (dbTenant != null) {
            Tenant merged = this.getHibernateTemplate().merge(toUpdate);
            try {
                this.getHibernateTemplate().update(merged);
                return merged;
            } catch (DataAccessException e) {
                throw new UncategorizedTenantDaoException("DataAccess exception", e);
            }
        }
        throw new NotFoundException(toUpdate.toString());
    }

    @Override
    protected Class<Tenant> targetClass() {
        return Tenant.class;
    }

    /**
     * hasText rejects null, empty and whitespace-only strings, while notNull rejects only null.
     * Each failure throws IllegalArgumentException with the given message.
     */
    private void runCommonAsserts(Tenant tenant) {
        Assert.notNull(tenant, "Tenant object can't be null");
        Assert.hasText(tenant.getTenantName(), "Name can't be blank");
        Assert.hasText(tenant.getAddressLine1(), "Address1 can't be null");
        Assert.hasText(tenant.getCityName(), "CityName can't be null");
        Assert.notNull(tenant.getStateId(), "StateId can't be null");
        Assert.notNull(tenant.getCountryId(), "CountryId can't be null");
        Assert.hasText(tenant.getTenantPhoneNumber(), "CompanyPhoneNumber can't be null");
        Assert.notNull(tenant.getTimeZoneId(), "TimeZoneId can't be null");
        Assert.hasText(tenant.getBusinessContactFirstName(), "BusinessContactFirstName can't be null");
        Assert.hasText(tenant.getBusinessContactLastName(), "BusinessContactLastName can't be null");
        Assert.hasText(tenant.getWorkPhoneNumber(), "WorkPhoneNumber can't be null");
        // IndustryId must be present and must not be the unknown-industry constant.
        Assert.isTrue(null != tenant.getIndustryId()
                && tenant.getIndustryId() != MultitenantConstants.INDUSTRY_ID_UNKNOWN, "Invalid IndustryId");
        Assert.isTrue(this.validEmail(tenant.getEmailAddress()), "EmailAddress is invalid");
    }

    /**
     * Blank input throws from the assertion instead of returning false. Exactly one @ is allowed,
     * so a@b@c splits into three parts and fails. The part after @ must also differ from one fixed
     * rejected domain, compared exactly and case-sensitively.
     */
    private boolean validEmail(String emailAddress) {
        Assert.hasText(emailAddress, "EmailAddress must have text");
        // split drops trailing empty parts. So "name@" gives one part and fails, and "@host"
        // gives an empty first part and fails too.
        String[] parts = emailAddress.split("@");
        if (parts.length != 2 || parts[0].isEmpty()) {
            return false;
        }

        if(parts[1].equals("example.com")) {
            return false;
        }

        return true;
    }
}
