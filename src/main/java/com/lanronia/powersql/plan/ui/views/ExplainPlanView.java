/*
 * Shows one query plan, or two side by side, inside an Eclipse view. For most server types each
 * plan goes into a filterable grid tree. When the datasource's server type is Sybase, each plan
 * goes into a read-only text widget instead. createPartControl only keeps the parent, and
 * initViewer builds the real controls, so the compare flag (setCompare) must be set before
 * initViewer, and initViewer must run before configure or any setInput call. In compare mode,
 * initViewer puts a side-by-side SQL pane above a split holding the left and right viewers, and
 * the toolbar gains a button that shows or hides that pane. The setInput methods push plans into
 * these widgets, and can first merge extra per-step column values from a contributor, keyed by
 * step id, into the plan model.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.plan.core.model.PlanTableColumn;
import com.lanronia.plan.core.model.QueryPlan;
import com.lanronia.powersql.plan.ui.PlanContributorProvider;
import com.lanronia.powersql.plan.ui.actions.ToggleCompareAction;
import com.lanronia.powersql.plan.ui.compare.CompareDialogInput;
import com.lanronia.powersql.plan.ui.compare.SQLTextMergeViewer;
import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnInfoContributor;
import com.lanronia.powersql.plan.ui.icons.ETIconManager;
import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.epl.nebula.grid.actions.CollapseAllAction;
import com.lanronia.talon.epl.nebula.grid.actions.ExpandAllAction;
import com.lanronia.talon.epl.nebula.grid.viewer.GridViewerConfiguration;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareViewerPane;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * View to display explain plan data
 *
 */
public class ExplainPlanView extends ViewPart {
    /** View ID. */
    public static final String VIEW_ID = "com.lanronia.powersql.plan.ui.views.ExplainPlanView"; //$NON-NLS-1$
    
    /**
     * Left plan tree, and the only one when compare mode is off; it is created only for non-Sybase
     * server types, and for Sybase the field keeps whatever it held before.
     */
    private ExplainPlanFilteredGridTree leftFilteredTree;
    private ExplainPlanFilteredGridTree rightFilteredTree;
    
    /**
     * Read-only text widgets that replace the trees when the server type is Sybase; the right one
     * is created only in compare mode.
     */
    private StyledText leftStyledText;
    private StyledText rightStyledText;
    
    private Composite parent;
    /**
     * Child of parent that initViewer disposes and recreates, so each initViewer call replaces all
     * content under it.
     */
    private Composite refreshable;
    /**
     * Vertical split with the SQL compare pane first and the plan viewers second; created only in
     * compare mode, and toggleCompareArea changes its weights.
     */
    private SashForm verticalSash;
    private CompareViewerPane pane;
    private SQLTextMergeViewer mergeViewer;
    /**
     * Last description set through setContentDescription; setInputInternal combines it with the
     * plan source into the shown description.
     */
    private String description;
    
    /**
     * Every getServerType call resolves this id again, so it must be set by initViewer before any
     * method that checks the server type runs.
     */
    private String datasourceID;
    /**
     * Kept so populateModel can take the extended column labels from the same generator that added
     * those columns.
     */
    private PlanGenerator generator;
    
    /**
     * Read by initViewer to decide whether the right-hand viewer, the SQL pane and the toggle
     * action exist; changing it later has no effect until the next initViewer.
     */
    private boolean isCompare = false;
    /**
     * Each compare-mode initViewer sets this back to true, because the pane it creates starts
     * visible.
     */
    private boolean isCompareVisible = true;
    
    public static final int BASIC_VIEWER_COLUMNS_COUNT = 3;

    /**
     * Only stores the parent composite; the controls are created by
     * {@link #initViewer(PlanGenerator, String, String, String)}.
     */
    public void createPartControl(Composite parentComposite) {
        parent = parentComposite;
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        
        fillLocalToolBar(bars.getToolBarManager());
        
        // Refreshes the action bars so toolbar changes show up at once.
        bars.updateActionBars();
    }
    
    @Override
    public void setContentDescription(String description) {
        // Stored before passing it on, so a later setInputInternal can rebuild the description
        // with the plan source.
        this.description = description;
        super.setContentDescription(description);
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        // Sybase views get no toolbar actions; removeAll clears the actions from an earlier
        // initViewer so that repeated calls don't stack duplicate buttons.
        if (!getServerType().equals(EnumServerType.SYBASE)) {
            manager.removeAll();
             
            // Each action is registered with both the scrolling grid and the fixed viewer of a
            // tree, so their rows expand and collapse together.
            ExpandAllAction expandAllAction = new ExpandAllAction();
            expandAllAction.setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.EXPANDALL));
            expandAllAction.addGridViewer(leftFilteredTree.getGridViewer());
            expandAllAction.addGridViewer(leftFilteredTree.getFixedViewer());
            
            CollapseAllAction collapseAllAction  = new CollapseAllAction();
            collapseAllAction.setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.COLLAPSEALL));
            collapseAllAction.addGridViewer(leftFilteredTree.getGridViewer());
            collapseAllAction.addGridViewer(leftFilteredTree.getFixedViewer());
            
            // In compare mode the same two actions also drive the right tree, and the toggle
            // button is added first so it comes before expand and collapse.
            if (isCompare) {
                expandAllAction.addGridViewer(rightFilteredTree.getGridViewer());
                expandAllAction.addGridViewer(rightFilteredTree.getFixedViewer());
                collapseAllAction.addGridViewer(rightFilteredTree.getGridViewer());
                collapseAllAction.addGridViewer(rightFilteredTree.getFixedViewer());
                
                ToggleCompareAction toggleAction = new ToggleCompareAction();
                toggleAction.setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.COMPARE_STATEMENTS));
                toggleAction.setView(this);
                manager.add(toggleAction);
            }
             
            manager.add(expandAllAction);
            manager.add(collapseAllAction);
        }
    }
    
    private EnumServerType getServerType() {
        IETDatasource ds = ETConfigurationManager.getDatasourcebyID(datasourceID);
        // Yields null when no datasource is registered under the stored id.
        return ds != null ? ds.getServerType() : null;
    }
    
    /**
     * Configures the view with received configuration
     * 
     * @param configuration
     */
    public void configure(GridViewerConfiguration configuration) {
        // The same configuration is applied to the left tree, and in compare mode to the right
        // tree too.
        configureInternal(configuration, leftFilteredTree);
        if (isCompare) {
            configureInternal(configuration, rightFilteredTree);
        }
    }

    private void configureInternal(
                        GridViewerConfiguration configuration, ExplainPlanFilteredGridTree tree) {
        // For Sybase there are no grid trees to configure, so the call does nothing.
        if (!getServerType().equals(EnumServerType.SYBASE)) {
            tree.getGridViewer().configure(configuration);
            tree.getFixedViewer().configure(configuration);
        }
    }
    
    /**
     * Initialize view with specified generator.
     * 
     * @param generator
     * @param dsID
     */
    public void initViewer(PlanGenerator generator, String dsID, String leftName, String rightName) {
        parent.setLayout(new GridLayout());
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.datasourceID = dsID;
        this.generator = generator;
        
        // Earlier content is disposed so that a repeated initViewer starts from an empty area.
        if (refreshable != null && !refreshable.isDisposed()) {
        	refreshable.dispose();
        }
        
        refreshable = new Composite(parent, SWT.NONE);
        refreshable.setLayout(new GridLayout());
        refreshable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        if (isCompare) {
            isCompareVisible = true;
            // Compare layout: the SQL pane on top and a horizontal split below, with the left
            // viewer created before the right one.
            verticalSash  = new SashForm(refreshable, SWT.VERTICAL);
            verticalSash.setLayoutData(new GridData(GridData.FILL_BOTH));
            verticalSash.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            createCompareSQLArea(verticalSash, leftName, rightName);
            
            SashForm horizontalSash  = new SashForm(verticalSash, SWT.HORIZONTAL);
            horizontalSash.setLayoutData(new GridData(GridData.FILL_BOTH));
            horizontalSash.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            createBasicViewer(horizontalSash);
            initContextMenu();
            contributeToActionBars();
            
            // In compare mode both trees get the extra and extended columns for every non-Sybase
            // type, while single mode also leaves them out for PostgreSQL.
            if (!getServerType().equals(EnumServerType.SYBASE)) {
                leftFilteredTree.addExtraInformationColumns(generator);
                rightFilteredTree.addExtraInformationColumns(generator);
                leftFilteredTree.addExtendedInformationColumns(generator);
                rightFilteredTree.addExtendedInformationColumns(generator);
            }
            
            // Each weight array needs one entry per sash child: the vertical sash holds the pane
            // and the horizontal sash (30/70), and the horizontal sash holds the left and right
            // viewers (50/50).
            verticalSash.setWeights(new int[] {30, 70});
            horizontalSash.setWeights(new int[] {50, 50});
            
            verticalSash.layout(true);
            horizontalSash.layout(true);
        } else {
            createBasicViewer(refreshable);
            initContextMenu();
            contributeToActionBars();
            
            if (!getServerType().equals(EnumServerType.SYBASE)
                && !getServerType().equals(EnumServerType.POSTGRESQL)) {
                leftFilteredTree.addExtraInformationColumns(generator);
                leftFilteredTree.addExtendedInformationColumns(generator);
            }
        }
        
        // Lays out parent again so the newly created refreshable composite and its children get
        // sized.
        parent.layout(true);
    }

    private void createCompareSQLArea(Composite parentComposite, String leftStatement, String rightStatement) {
        // Both sides are read-only and labelled with the given names; the SQL itself is supplied
        // later by the two-plan setInput.
        CompareConfiguration configuration = new CompareConfiguration();
        configuration.setLeftEditable(false);
        configuration.setRightEditable(false);
        configuration.setLeftLabel(leftStatement);
        configuration.setRightLabel(rightStatement);
        
        pane = new CompareViewerPane(parentComposite, SWT.BORDER | SWT.FLAT);
        // The merge viewer gets the datasource id, so datasourceID must already be set, as
        // initViewer does before calling this.
        mergeViewer = new SQLTextMergeViewer(pane, SWT.BORDER, configuration, datasourceID);

        pane.setContent(mergeViewer.getControl());
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 100;
        gd.horizontalSpan = 2;
        pane.setLayoutData(gd);
    }

    private void createBasicViewer(Composite parentComposite) {
        // Disposes the old left widgets and builds only the kind that matches the server type; the
        // field of the other kind keeps its old reference.
        if (leftFilteredTree != null) {
            leftFilteredTree.dispose();
        }
        
        if (leftStyledText != null) {
            leftStyledText.dispose();            
        }
        
        if (!getServerType().equals(EnumServerType.SYBASE)) {
            leftFilteredTree = createFilteredGridTree(parentComposite);
        } else {
            leftStyledText = new StyledText(parentComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
            leftStyledText.setLayoutData(new GridData(GridData.FILL_BOTH));
        }
        
        // The right-hand widgets follow the same rule, but only in compare mode, and they are
        // created after the left ones so they end up second in the parent.
        if (isCompare) {
            if (rightFilteredTree != null) {
                rightFilteredTree.dispose();
            }
            
            if (rightStyledText != null) {
                rightStyledText.dispose();            
            }
            
            if (!getServerType().equals(EnumServerType.SYBASE)) {
                rightFilteredTree = createFilteredGridTree(parentComposite);              
            } else {
                rightStyledText = new StyledText(parentComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
                rightStyledText.setLayoutData(new GridData(GridData.FILL_BOTH));
            }
        }
    }

    private ExplainPlanFilteredGridTree createFilteredGridTree(Composite parentComposite) {
        // The tree filter and the label providers are picked by server type; the two viewers of
        // one tree each get their own content provider instance.
        ExplainPlanFilteredGridTree filteredGridTree = new ExplainPlanFilteredGridTree(
                parentComposite,
                SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI,
                new ExplainPlanPatternFilter(getServerType()));
        filteredGridTree.getGridViewer().setContentProvider(new ExplainPlanContentProvider());
        filteredGridTree.getFixedViewer().setContentProvider(new ExplainPlanContentProvider());
           
        filteredGridTree.getGridViewer().setLabelProvider(
                ExplainPlanLabelProviderFactory.getByPlatform(getServerType()));
        filteredGridTree.getFixedViewer().setLabelProvider(
                ExplainPlanLabelProviderFactory.getByPlatform(getServerType()));
        
        // Refreshes both viewers so the new providers take effect before any input is set.
        filteredGridTree.getGridViewer().refresh();
        filteredGridTree.getFixedViewer().refresh();
        
        return filteredGridTree;
    }

    private void initContextMenu() {
        // Only the Sybase text widgets get this context menu; the grid trees get none here.
        if (getServerType().equals(EnumServerType.SYBASE)) {
            initContextMenu(leftStyledText);
            if (isCompare) {
                initContextMenu(rightStyledText);
            }
        }
    }

    private void initContextMenu(final StyledText styledText) {
        if (getServerType().equals(EnumServerType.SYBASE)) {
            // Builds a menu with Copy, a separator and Select All, and attaches it to the given
            // text widget.
            Menu menu = new Menu(styledText);
            
            final MenuItem itemCopy = new MenuItem(menu, SWT.PUSH); 
            itemCopy.setText(ETMessages.ExplainPlanView_3);
            itemCopy.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    styledText.copy();
                }
            });
            
            new MenuItem(menu, SWT.SEPARATOR);
            
            final MenuItem itemSelectAll = new MenuItem(menu, SWT.PUSH);
            itemSelectAll.setText(ETMessages.ExplainPlanView_4);
            itemSelectAll.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    styledText.selectAll();
                }
            });
            
            menu.addMenuListener(new MenuAdapter() {
                @Override
                public void menuShown(MenuEvent e) {
                    // Items are enabled again each time the menu opens: Copy needs a selection,
                    // and Select All needs text that is not already fully selected, for example 40
                    // characters with 10 selected enables it and 40 selected disables it.
                    itemCopy.setEnabled(styledText.getSelectionText().length() > 0);
                    itemSelectAll.setEnabled(styledText.getText().length() > 0
                            && styledText.getText().length() != styledText.getSelectionText().length());
                    
                    super.menuShown(e);
                }
            });
            
            styledText.setMenu(menu);
            
            
        }
        
    }

    /**
     * Set System Plan to display
     * 
     * @param plan
     */
    public void setInput(QueryPlan plan) {
        // With no statement id, setInputInternal skips the extended-data lookup.
        setInputInternal(plan, null, leftFilteredTree, leftStyledText);
    }

    /**
     * Set System Plan to display
     * 
     * @param plan
     */
    public void setInput(QueryPlan plan, String statementId) {
        setInputInternal(plan, statementId, leftFilteredTree, leftStyledText);
    }
    
    /**
     * Set system plans to display
     * 
     * @param leftPlan
     * @param rightPlan
     * @param leftSQL
     * @param rightSQL
     * @param leftId
     * @param rightId
     */
    public void setInput(QueryPlan leftPlan, QueryPlan rightPlan, 
                         String leftSQL, String rightSQL, 
                         String leftId, String rightId) {
        // Uses mergeViewer and the right-hand widgets, which exist only after initViewer ran in
        // compare mode.
        mergeViewer.setInput(new DiffNode(new CompareDialogInput(leftSQL), 
                                          new CompareDialogInput(rightSQL)));
        
        setInputInternal(leftPlan, leftId, leftFilteredTree, leftStyledText);
        setInputInternal(rightPlan, rightId, rightFilteredTree, rightStyledText);
    }
    
    private void setInputInternal(QueryPlan plan, String statementId, 
                                  ExplainPlanFilteredGridTree tree,
                                  StyledText text) {
        // The description is updated only in single mode and only when the plan has a non-empty
        // source, binding that source and the stored description into the message.
        if (plan != null && !isCompare && !StringUtils.isEmpty(plan.getSource())) {
            super.setContentDescription(
                ETMessages.bind(ETMessages.ExplainPlanView_9, plan.getSource(), description));
        }
        // For Sybase the whole plan text is the root step's object name, and a null plan clears
        // the widget.
        if (getServerType().equals(EnumServerType.SYBASE)) {
            if (!text.isDisposed()) {
                text.setText(plan != null ? plan.getPlanStepRoot().getObjectName() : ""); //$NON-NLS-1$
            }
        } else {
            // Does nothing if the grid has already been disposed.
            if (!tree.getGridViewer().getGrid().isDisposed()) {
                // Extended data is fetched only when there is a statement id and a contributor is
                // registered; the returned map is keyed by plan step id.
                if (!StringUtils.isEmpty(statementId)) {
                    ExtendedColumnInfoContributor contributor = PlanContributorProvider
                                                                .getContributorsProvider().getExtendedColumnInfoContributor();
                    if (contributor != null) {
                        Map<Integer, List<Object>> map = contributor.getExtendedPlanStep(statementId, datasourceID);
                        if (!map.isEmpty()) {
                            // The model is filled before setInput, so the extended values are
                            // already there when the viewers first read the rows.
                            populateModel(plan.getPlanStepRoot(), map);
                        }
                    }
                }
                // Resets the filter text, then gives both viewers the same plan and expands them
                // fully.
                tree.initFilterText();
                tree.getGridViewer().setInput(plan);
                tree.getGridViewer().expandAll();
                if (!tree.getFixedViewer().getGrid().isDisposed()) {
                    tree.getFixedViewer().setInput(plan);
                    tree.getFixedViewer().expandAll();
                }
            }
        }
    }

    /**
     * Walks the step tree depth-first. For each step whose id is in the map, the value at position
     * i is stored under the label of the generator's i-th extended column; for example, values
     * [12, "x"] go under the first and second column labels.
     */
    private void populateModel(PlanStep planStep, Map<Integer, List<Object>> map) {
        List<Object> extendedData = map.get(planStep.getId());
        if (extendedData != null) {
            Map<String, Object> extended = planStep.getExtendedInformation();
            List<PlanTableColumn> extendedColumns = generator.getExtendedInfoColumns();
            for (int i = 0; i < extendedData.size(); i++) {
                extended.put(extendedColumns.get(i).getColumnLabel(), extendedData.get(i));
            }
        }
        
        for (PlanStep child : planStep.getChildren()) {
            populateModel(child, map);
        }
    }
    
    public void setFocus() {
    }

    /**
     * Takes effect only at the next initViewer, which decides the layout.
     */
    public void setCompare(boolean value) {
        this.isCompare = value;
    }

    public boolean isCompare() {
        return isCompare;
    }
    
    /**
     * Hides or shows the SQL pane; when hidden its sash weight drops to 0 so the plans fill the
     * height, and showing it again restores the 30/70 split from initViewer. The pane and vertical
     * sash exist only in compare mode.
     */
    public void toggleCompareArea() {
        isCompareVisible = !isCompareVisible;
        pane.setVisible(isCompareVisible);
        
        if (isCompareVisible) {
            verticalSash.setWeights(new int[] {30, 70});
        } else {
            verticalSash.setWeights(new int[] {0, 100});
        }
        
        verticalSash.layout(true);
    }
}
