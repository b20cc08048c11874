/*
 * Converts tenant roles, users, data access controls, object ACLs and resources between their
 * entity form and their REST view form, in both directions, and builds parent-child trees out of
 * resource lists. Most list mappers return null, not an empty list, when their input is null or
 * empty. User mapping depends on userRoleService, because each user's role links are loaded
 * through it. The tree builders first map every element to a ResourceView, make the first one the
 * root, then attach each later view under the node whose id equals its parentId. Dashboard
 * resources get their content rebuilt by a ResourceService looked up from the application context.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.entity.RoleModel;
import com.selnenia.dcba.platform.core.entity.UserRoleLinkModel;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.service.ResourceService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantObjAccessControlService;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EntityViewMapping {

	/**
	 * Must be set, through the constructor or the setter, before mapUserToView is called, since
	 * that method calls it for every user; the no-arg and ACL-service constructors leave it null.
	 */
	private UserRoleService userRoleService;
	private TenantObjAccessControlService tenantAclService;

	public EntityViewMapping() {
	}

	public EntityViewMapping(TenantObjAccessControlService tenantAclService) {
		this.tenantAclService = tenantAclService;
	}

	public EntityViewMapping(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	public TenantObjAccessControlService getTenantAclService() {
		return tenantAclService;
	}

	public UserRoleService getUserRoleService() {
		return userRoleService;
	}

	public void setTenantAclService(TenantObjAccessControlService tenantAclService) {
		this.tenantAclService = tenantAclService;
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}

	/**
	 * Returns null for a null or empty list. Roles named "Authenticated" are dropped, so a list
	 * holding only that role gives an empty list rather than null. Each kept role is mapped with
	 * no fallback ACL list.
	 */
	public List<RoleView> mapRoleListToViewList(List<TenantRole> roleList) throws Exception {

		List<RoleView> userRoleViews = null;
		if (null != roleList && roleList.size() > 0) {

			userRoleViews = new ArrayList<RoleView>(roleList.size());
			for (TenantRole role : roleList) {
				if (!role.getRoleName().equals("Authenticated")) {
					userRoleViews.add(mapRoleToView(role, null));
				}
			}
		}
		return userRoleViews;
	}

	/**
	 * The aclList argument is used only when the role has no ACL entries of its own (null or
	 * empty); callers passing null therefore get a null ACL list for such roles. Role entries are
	 * copied one by one into fresh ACLView objects.
	 */
	public RoleView mapRoleToView(TenantRole role, List<ACLView> aclList) throws Exception {

		RoleView view = new RoleView();
		view.setRoleId(role.getRoleId());
		view.setRoleName(role.getRoleName());
		view.setStartPage(role.getStartPage());
		view.setStatus(role.getStatus());
		view.setTenantId(role.getTenantId());
		view.setDescription(role.getDescription());
		view.setTenantAppId(role.getTenantAppId());
		view.setActivationDate(role.getActivationDate());

		// The role's DAC entries are grouped by name; when there are none the view's DAC list is
		// never set.
		if (null != role.getDac() && role.getDac().size() > 0) {
			List<DACGroup> dacViews = mapGroupedDACListToViewList(role.getDac());
			view.setDac(dacViews);
		}
		if (null != role.getAcl() && role.getAcl().size() > 0) {
			List<ACLView> aclViewList = new ArrayList<ACLView>();
			ACLView aclView = null;
			for (TenantObjAccessControl acl : role.getAcl()) {
				aclView = new ACLView();
				aclView.setAccessControlType(acl.getAccessControlType());
				aclView.setObjAclId(acl.getObjAccessControlId());
				aclView.setResourceId(acl.getResourceId());
				aclViewList.add(aclView);
			}
			view.setAcl(aclViewList);
		}else{
			view.setAcl(aclList);
		}
		return view;
	}

	public DACView mapDACToView(DataAccessControl dac) {

		DACView view = new DACView();
		view.setRoleId(dac.getRoleId());
		view.setDacName(dac.getDacName());
		view.setDacType(dac.getDacType());
		view.setTenantId(dac.getTenantId());
		view.setDacValue(dac.getDacValue());
		view.setDacId(dac.getDataAccessControlId());

		return view;
	}

	public List<DACView> mapDACListToViewList(List<DataAccessControl> dacList) throws Exception {

		List<DACView> dacViews = null;
		if (null != dacList && dacList.size() > 0) {
			dacViews = new ArrayList<DACView>(dacList.size());
			for (DataAccessControl dac : dacList) {
				dacViews.add(mapDACToView(dac));
			}
		}
		return dacViews;
	}

	/**
	 * Groups entries by dacName. The first entry with a name creates the DACGroup, and later
	 * entries add their id and value to it. Example: (Region, 1, "East"), (Region, 2, "West"),
	 * (Product, 3, "X") give two groups, Region with two values and Product with one. The result
	 * follows HashMap iteration order, not input order, and is null for a null or empty list.
	 */
	public List<DACGroup> mapGroupedDACListToViewList(List<DataAccessControl> dacList) throws Exception {

		Map<String, DACGroup> dacGroups = null;
		ArrayList<DACGroup> list = null;
		if (null != dacList && dacList.size() > 0) {
			dacGroups = new HashMap<String, DACGroup>(dacList.size()); 
			for (DataAccessControl dac : dacList) {
				if (dacGroups.containsKey(dac.getDacName())){
					dacGroups.get(dac.getDacName()).addValue(dac.getDataAccessControlId(), dac.getDacValue());
				}
				else{
					dacGroups.put(dac.getDacName(), new DACGroup(dac.getDacName(), dac.getDataAccessControlId(), dac.getDacValue()));
				}
			}
		    list = new ArrayList<DACGroup>(dacGroups.size());
		    list.addAll(dacGroups.values());
		    
		}
		return list;
	}
	
	/**
	 * Reverses mapGroupedDACListToViewList by emitting one DataAccessControl per entry in each
	 * group's value maps, stamped with the given roleId and tenantId. The map keys are only used
	 * to read values, so the new entities carry no existing DAC id. The list starts sized to the
	 * group count and grows as entries are added.
	 */
	public List<DataAccessControl> mapGroupListToDACList(int roleId, int tenantId, List<DACGroup> list) {
		List<DataAccessControl> dacList = null;
		
		if (null != list && list.size() > 0) {
			dacList = new ArrayList<DataAccessControl>(list.size());
			for (DACGroup group : list) {
				for(Map<Integer, String> map : group.getDacValues()){
					for(Integer id : map.keySet()){
						dacList.add(new DataAccessControl(roleId, tenantId, group.getDacName(), map.get(id)));
					}
				}
			}
		}
		return dacList;
	}
	
	
	/**
	 * Returns null for a null or empty list. Every user costs one or more userRoleService calls
	 * through mapUserToView.
	 */
	public List<UserView> mapUserListToViewList(List<TenantUser> userList) throws Exception {

		List<UserView> userRoleViews = null;
		if (null != userList && userList.size() > 0) {

			userRoleViews = new ArrayList<UserView>(userList.size());
			for (TenantUser user : userList) {
				userRoleViews.add(mapUserToView(user));
			}
		}
		return userRoleViews;
	}

	public UserRoleView mapUserRoleToUserRoleView(TenantUserRole userRole) {

		UserRoleView view = new UserRoleView();
		view.setActivationDate(userRole.getActivationDate());
		view.setRoleId(userRole.getRoleId());
		view.setUserId(userRole.getUserId());
		view.setStatus(userRole.getStatus());
		return view;
	}

	/**
	 * Reverse of mapUserRoleToUserRoleView, copying the same four fields.
	 */
	public TenantUserRole mapUserRoleViewToUserRole(UserRoleView view) {

		TenantUserRole userRole = new TenantUserRole();
		userRole.setActivationDate(view.getActivationDate());
		userRole.setRoleId(view.getRoleId());
		userRole.setUserId(view.getUserId());
		userRole.setStatus(view.getStatus());
		return userRole;
	}

	/**
	 * Copies the profile fields, then loads the user's role links and two known parameters. The
	 * role-link list is set only when the service returns at least one link; if every link is
	 * "Authenticated", an empty list is set.
	 */
	public UserView mapUserToView(TenantUser user) throws Exception {

		UserView view = new UserView();
		view.setEmailAddress(user.getEmailAddress());
		view.setFirstName(user.getFirstName());
		view.setLastName(user.getLastName());
		view.setLoginId(user.getLoginId());
		view.setMobilePhoneNumber(user.getMobilePhoneNumber());
		view.setStatus(user.getStatus());
		view.setTenantId(user.getTenantId());
		view.setUserId(user.getUserId());
		view.setWorkPhoneNumber(user.getWorkPhoneNumber());
		view.setExtension(user.getExtension());
		view.setVersionNum(user.getVersionNumber());

		// Build user role view list
		List<TenantUserRole> userRoles = userRoleService.getUserRolesByUserId(user.getUserId());
		TenantRole role = null;
		UserRoleLinkModel userRoleLink = null;
		if (null != userRoles && userRoles.size() > 0) {
			List<UserRoleLinkModel> userRoleViews = new ArrayList<UserRoleLinkModel>(userRoles.size());
			for (TenantUserRole t : userRoles) {
				// One role lookup per link, so a user with n role links costs n + 1 service calls.
				// Each role view is built with no fallback ACL list.
				role = userRoleService.getRoleByRoleId(t.getRoleId());
				if (!role.getRoleName().equals("Authenticated")) {
					userRoleLink = new UserRoleLinkView(mapRoleToView(role, null), t.getStatus(), t.getActivationDate());
					userRoleViews.add(userRoleLink);
				}
			}
			view.setUserRoles(userRoleViews);
		}
		// user parameters
		for( TenantUserParam t : user.getParameters()){
			// Only the "SFUserName" and "SSOStatus" parameters are copied and others are ignored;
			// if a name occurs more than once, the last one wins.
			if( t.getParameterName().equals("SFUserName") ){
				view.setSfdcUserName( t.getParameterValue());
			}
			if(t.getParameterName().equals("SSOStatus") ){
				view.setSsoStatus(t.getParameterValue());
			}
		}
		return view;
	}

	/**
	 * Builds a new entity without reading any stored role. On update only the id is added, so
	 * activation date and version number stay unset. On create, a blank status defaults to "A",
	 * the activation date is set to now and the version to 1.
	 */
	public TenantRole mapViewToRole(int tenantId, int tenantRoleId, RoleModel view, boolean isCreate) {

		TenantRole role = new TenantRole();
		role.setTenantId(tenantId);
		if (!isCreate) {
			role.setRoleId(tenantRoleId);
		} else {
			if (null == view.getStatus() || view.getStatus().isEmpty()) {
				role.setStatus("A");
			}
			role.setActivationDate(new Date(System.currentTimeMillis()));
			role.setVersionNumber(1);
		}

		role.setDescription(view.getDescription());
		role.setRoleName(view.getRoleName());
		role.setStartPage(view.getStartPage());
		// keep the default status of a new role when none was given
		if (!isCreate || (null != view.getStatus() && !view.getStatus().isEmpty())) {
			role.setStatus(view.getStatus());
		}
		role.setTenantAppId(view.getTenantAppId());

		return role;
	}

	/**
	 * A resourceId of 0 and a null view are both rejected with IllegalArgumentException.
	 */
	public TenantObjAccessControl mapViewToAcl(int resourceId, TenantObjAccessControlRoleView.TenantObjAccessControlView tenantObjAclView) {

		if (resourceId == 0) {
			throw new IllegalArgumentException("resourceId is invalid");
		}
		if (tenantObjAclView == null) {
			throw new IllegalArgumentException("Access control list for the resourceId is empty");
		}

		TenantObjAccessControl tenantObjAcl = new TenantObjAccessControl();
		// An id of 0 or below leaves the entity id unset, so the result is treated as new.
		if (tenantObjAclView.getObjAclId() > 0) {
			tenantObjAcl.setObjAccessControlId(tenantObjAclView.getObjAclId());
		}
		tenantObjAcl.setEntityId(tenantObjAclView.getEntityId());
		tenantObjAcl.setEntityType(tenantObjAclView.getEntityType());
		tenantObjAcl.setResourceId(resourceId);
		tenantObjAcl.setAccessControlType(tenantObjAclView.getAccessControlType());
		// createdBy comes from the user in the current execution context and stays unset when
		// there is none. The timestamp and version 1 are always set, even when an existing id was
		// copied.
		UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
		if (null != userContext) {
			tenantObjAcl.setCreatedBy(userContext.getUserId());
		}
		tenantObjAcl.setCreatedTimestamp(new Date(System.currentTimeMillis()));
		tenantObjAcl.setVersionNumber(1);

		return tenantObjAcl;
	}

	public DataAccessControl mapViewToDAC(int roleId, DACView view) {

		DataAccessControl dac = new DataAccessControl();
		// Writes roleId onto the caller's view before copying, so the argument is changed as a
		// side effect.
		view.setRoleId(roleId);
		dac.setRoleId(view.getRoleId());
		dac.setDacName(view.getDacName());
		dac.setDacType(view.getDacType());
		dac.setTenantId(view.getTenantId());
		dac.setDacValue(view.getDacValue());
		// A dacId of 0 means no id, leaving the entity id unset.
		if (view.getDacId() != 0) {
			dac.setDataAccessControlId(view.getDacId());
		}

		return dac;
	}

	/**
	 * Updates the passed user in place and returns that same instance; the user id is copied only
	 * on update.
	 */
	public TenantUser mapViewToUser(UserView view, TenantUser user, boolean isCreate) {

		user.setTenantId(view.getTenantId());
		if (!isCreate) {
			user.setUserId(view.getUserId());
		}
		user.setEmailAddress(view.getEmailAddress());
		user.setEncryptedPassword(view.getPassword());
		user.setFirstName(view.getFirstName());
		user.setLastName(view.getLastName());
		user.setLoginId(view.getLoginId());
		user.setMobilePhoneNumber(view.getMobilePhoneNumber());
		user.setStatus(view.getStatus());
		user.setWorkPhoneNumber(view.getWorkPhoneNumber());
		user.setExtension(view.getExtension());
		user.setVersionNumber(view.getVersionNum());
		
		// A parameter is written only when the view value is non-empty, so empty values leave any
		// stored parameter unchanged. An existing parameter is updated in place; otherwise one is
		// added.
		if( !StringUtils.isEmpty(view.getSfdcUserName()) ) {
			TenantUserParam parameter = user.getParameter("SFUserName");
			if( parameter == null ) {
				user.addParameter("SFUserName",  view.getSfdcUserName());
			} else {
				parameter.setParameterValue(view.getSfdcUserName());
			}
		}
		if( !StringUtils.isEmpty(view.getSsoStatus()) ) {
			TenantUserParam parameter = user.getParameter("SSOStatus");
			if( parameter == null ) {
				user.addParameter("SSOStatus",  view.getSsoStatus());
			} else {
				parameter.setParameterValue(view.getSsoStatus());
			}
		}

		return user;
	}

	/**
	 * Method creates a tree of TreeNode objects from the passed
	 * list of TenantResourceAccessControl objects
	 */
	public TreeNode<ResourceView> populateResourceACLsTree(int tenantId, int userId, int roleId,
			List<TenantResourceAccessControl> resourceAcls) throws Exception {
		TreeNode<ResourceView> rootNode = null;
		if (resourceAcls != null && resourceAcls.size() > 0) {

			/*---convert TenantResourceAccessControl to Resource Views---*/
			List<ResourceView> resourceAclViews = mapResourceACLListToViewList(tenantId, userId, roleId, resourceAcls);
			// The first view becomes the root. The view list has one entry per input element, so
			// the input size also bounds the view list.
			rootNode = new TreeNode<ResourceView>(resourceAclViews.get(0));
			int size = resourceAcls.size();
			addToTreeNode(resourceAclViews, rootNode, size);
		}
		return rootNode;
	}

	/**
	 * Method creates a tree of TreeNode objects from the passed
	 * list of Resource objects
	 */
	public TreeNode<ResourceView> populateResourcesTree(int tenantId, List<Resource> resources) throws Exception {
		TreeNode<ResourceView> rootNode = null;
		if (resources != null && resources.size() > 0) {

			/*---convert Resource to Resource Views---*/
			List<ResourceView> resourceViews = mapResourceListToViewList(tenantId, resources);
			// Same layout as the ACL tree: the first view is the root and the rest are attached by
			// parentId.
			rootNode = new TreeNode<ResourceView>(resourceViews.get(0));
			int size = resources.size();
			addToTreeNode(resourceViews, rootNode, size);
		}
		return rootNode;
	}

	/**
	 * Method adds a child node to the appropriate parent in a tree of TreeNode
	 * objects
	 */
	private TreeNode<ResourceView> addToTreeNode(List<ResourceView> resourceViews, TreeNode<ResourceView> root, int size) {
		// Index 0 is the root, so attaching starts at 1. Each view is placed under the node with
		// id equal to its parentId, searched in the tree built so far. Parents must therefore come
		// before their children. Example: [A id 1, B id 2 parent 1, C id 3 parent 2] gives A→B→C,
		// but the order [A, C, B] silently drops C because node 2 is not yet present.
		for (int i = 1; i < size; i++) {
			int parentId = resourceViews.get(i).getParentId();
			TreeNode<ResourceView> node = getNodeById(root, parentId);
			if (null != node) {
				node.addChildNode(resourceViews.get(i));
			}
		}

		return root;
	}

	/**
	 * Method finds the node in a tree of TreeNode objects which matches the
	 * passed resourceId
	 */
	private TreeNode<ResourceView> getNodeById(TreeNode<ResourceView> root, int resourceId) {
		TreeNode<ResourceView> node_ = null;
		// Searches depth-first and checks children before the node itself, so with repeated ids
		// the first match found below wins over the root. Each lookup may walk the whole tree,
		// which makes building the tree quadratic in the number of resources.
		if (root.hasChildren()) {
			List<TreeNode<ResourceView>> childrenList = root.getChildNodes();
			for (TreeNode<ResourceView> node : childrenList) {
				node_ = getNodeById(node, resourceId);
				if (null != node_) {
					return node_;
				}
			}
		}
		if (resourceId == root.getNode().getId()) {
			return root;
		}
		return null;
	}

	/**
	 * Method maps each Resource object in the passed list to a ResourceView
	 * object and returns a list of mapped ResourceView objects
	 */
	public List<ResourceView> mapResourceListToViewList(int tenantId, List<Resource> resourceList) throws Exception {

		List<ResourceView> resourceViews = null;
		if (null != resourceList && resourceList.size() > 0) {
			resourceViews = new ArrayList<ResourceView>(resourceList.size());
			for (Resource resource : resourceList) {
				resourceViews.add(mapResourceToView(tenantId, resource));
			}
		}
		return resourceViews;
	}

	/**
	 * Method maps each TenantResourceAccessControl object in the passed list to
	 * a ResourceView object and returns a list of mapped ResourceView objects
	 */
	public List<ResourceView> mapResourceACLListToViewList(int tenantId, int userId, int roleId,
			List<TenantResourceAccessControl> resourceAclList) throws Exception {

		List<ResourceView> resourceAclViews = null;
		if (null != resourceAclList && resourceAclList.size() > 0) {
			resourceAclViews = new ArrayList<ResourceView>(resourceAclList.size());
			for (TenantResourceAccessControl resourceAcl : resourceAclList) {
				resourceAclViews.add(mapResourceACLToView(tenantId, userId, roleId, resourceAcl));
			}
		}
		return resourceAclViews;
	}

	/**
	 * Method maps an individual Resource object to a ResourceView object
	 */
	public ResourceView mapResourceToView(int tenantId, Resource resource) throws Exception {

		ResourceView resourceView = null;
		// A null resource gives null, and mapResourceListToViewList then stores that null in its
		// list.
		if (resource != null) {
			resourceView = new ResourceView(resource.getResourceId(), resource.getResourceName(), resource.getResourceValue(),
					resource.getParentId(), resource.getResourceFileName(), resource.getScope(), resource.getType());

			// Non-empty dashboard content is replaced with the service's version for this tenant
			// and resource; a dashboard with empty content keeps the constructor's value.
			if (resource.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())) {
				// The service is looked up from the application context on each dashboard mapping
				// rather than held in a field.
				ResourceService resourceService = DCBAApplicationContext.getBean(ResourceService.class);
				String dashboardContent = resource.getResourceValue();
				if (!StringUtil.isEmpty(dashboardContent)) {
					String dashboardWithChartAndLinkConfig = resourceService.getDashboardFileContentWithChartsConfig(tenantId,
							resource.getResourceId(), dashboardContent);
					resourceView.setValue(dashboardWithChartAndLinkConfig);
				}
			}else if(resource.getType().equals(DCBAConstants.ResourceTypeEnum.KPI.getType())){
				// For a KPI resource with content, id, name, scope, type and value are set again
				// from the resource. Other types keep the values from the constructor.
				String kpiContent = resource.getResourceValue();
				if (!StringUtil.isEmpty(kpiContent)) {
					resourceView.setId(resource.getResourceId());
					resourceView.setName(resource.getResourceName());
					resourceView.setScope(resource.getScope());
					resourceView.setType(resource.getType());
					resourceView.setValue(kpiContent);
					
				}	
			}	
		}
		return resourceView;
	}

	/**
	 * Method maps an individual TenantResourceAccessControl object to a
	 * ResourceView object
	 */
	public ResourceView mapResourceACLToView(int tenantId, int userId, int roleId, TenantResourceAccessControl resourceAcl)
			throws Exception {

		ResourceView resourceAclView = null;
		if (resourceAcl != null) {
			resourceAclView = new ResourceView(resourceAcl.getResourceId(), resourceAcl.getResourceName(),
					resourceAcl.getResourceValue(), resourceAcl.getResourceParentId(), resourceAcl.getResourceFileName(),
					resourceAcl.getScope(), resourceAcl.getType());
			// The ACL details from the same row are attached as a nested view with id, resource,
			// type and entity.
			resourceAclView.setAclView(new TenantObjAccessControlRoleView.TenantObjAccessControlView(resourceAcl.getObjAccessControlId(), resourceAcl
					.getResourceId(), resourceAcl.getAccessControlType(), resourceAcl.getEntityId(), resourceAcl.getEntityType()));

			// Unlike mapResourceToView, this uses the service overload that also takes userId and
			// roleId.
			if (resourceAcl.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())) {
				ResourceService resourceService = DCBAApplicationContext.getBean(ResourceService.class);
				String dashboardContent = resourceAcl.getResourceValue();
				if (!StringUtil.isEmpty(dashboardContent)) {
					String dashboardWithChartAndLinkConfig = resourceService.getDashboardFileContentWithChartsConfig(tenantId,
							userId, roleId, resourceAcl.getResourceId(), dashboardContent);
					resourceAclView.setValue(dashboardWithChartAndLinkConfig);
				}
			}
			
			// For user-scoped or dashboard resources the "u<userId>_" prefix is stripped from the
			// display name. Example: userId 42 and name "u42_Sales" give "Sales", while "u7_Sales"
			// stays unchanged because the prefix does not match.
			if ((resourceAcl.getScope().equals(DCBAConstants.ResourceScopeEnum.USER.getScope()) || resourceAcl.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())) ) {
				String userPrefix = "u" + userId + "_";
				if (resourceAcl.getResourceName().startsWith(userPrefix)) {
					resourceAclView.setName(resourceAcl.getResourceName().substring(userPrefix.length(), resourceAcl.getResourceName().length()));
				}
			}

		}

		return resourceAclView;
	}

	/**
	 * Method maps an individual Resource object to a ResourceDetailsView object
	 */
	public ResourceDetailsView mapResourceDetailsToView(Resource resource) throws Exception {

		ResourceDetailsView resourceDetailsView = new ResourceDetailsView(resource.getResourceId(), resource.getResourceName(),
				resource.getResourceValue(), resource.getParentId(), resource.getResourceFileName(), resource.getScope(),
				resource.getType(), resource.getAccessible(), resource.getTenantId());

		return resourceDetailsView;
	}

	/**
	 * Method maps an individual ResourceDetailsView object to a Resource object
	 */
	public Resource mapViewToResource(int tenantId, int resourceId, ResourceDetailsView view, boolean isCreate) throws Exception {

		Resource resource = new Resource();
		// On create the id is left unset; on update it is taken from the resourceId argument, not
		// from the view.
		if (!isCreate) {
			resource.setResourceId(resourceId);
		}

		resource.setTenantId(tenantId);
		resource.setParentId(view.getParentId());
		resource.setResourceName(view.getName());
		resource.setResourceValue(view.getValue());
		resource.setResourceFileName(view.getFileName());
		resource.setScope(view.getScope());
		resource.setType(view.getType());
		resource.setAccessible(view.getAccessible());

		return resource;
	}

	/**
	 * Same as mapUserToView(TenantUser), then attaches the warning text to the result.
	 */
	public UserView mapUserToView(TenantUser user, String warning) throws Exception {
		
		UserView view = mapUserToView(user);
		view.setWarning(warning);
		return view;
	}
}
