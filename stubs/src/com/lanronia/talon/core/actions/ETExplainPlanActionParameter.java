/* Stand-in for the host IDE's explain plan request: the statements to explain and where. */
package com.lanronia.talon.core.actions;

import java.util.ArrayList;
import java.util.List;

/** The statements to explain (left, and right for a comparison) and the datasource to explain them in. */
public class ETExplainPlanActionParameter {

	private String datasourceID;
	private String catalog;
	private String leftStatement;
	private String rightStatement;
	private String leftInitialStatement;
	private String rightInitialStatement;
	private String parsingUser;
	private String leftSqlId;
	private String rightSqlId;
	private String leftChildNo;
	private String rightChildNo;
	private String leftName;
	private String rightName;
	private String leftStatementId;
	private String rightStatementId;
	private List<String> leftSetupStatements = new ArrayList<>();
	private List<String> leftCleanupStatements = new ArrayList<>();
	private List<String> rightSetupStatements = new ArrayList<>();
	private List<String> rightCleanupStatements = new ArrayList<>();

	public String getDatasourceID() {
		return datasourceID;
	}

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getLeftStatement() {
		return leftStatement;
	}

	public void setLeftStatement(String leftStatement) {
		this.leftStatement = leftStatement;
	}

	public String getRightStatement() {
		return rightStatement;
	}

	public void setRightStatement(String rightStatement) {
		this.rightStatement = rightStatement;
	}

	public String getLeftInitialStatement() {
		return leftInitialStatement;
	}

	public void setLeftInitialStatement(String leftInitialStatement) {
		this.leftInitialStatement = leftInitialStatement;
	}

	public String getRightInitialStatement() {
		return rightInitialStatement;
	}

	public void setRightInitialStatement(String rightInitialStatement) {
		this.rightInitialStatement = rightInitialStatement;
	}

	public String getParsingUser() {
		return parsingUser;
	}

	public void setParsingUser(String parsingUser) {
		this.parsingUser = parsingUser;
	}

	public String getLeftSqlId() {
		return leftSqlId;
	}

	public void setLeftSqlId(String leftSqlId) {
		this.leftSqlId = leftSqlId;
	}

	public String getRightSqlId() {
		return rightSqlId;
	}

	public void setRightSqlId(String rightSqlId) {
		this.rightSqlId = rightSqlId;
	}

	public String getLeftChildNo() {
		return leftChildNo;
	}

	public void setLeftChildNo(String leftChildNo) {
		this.leftChildNo = leftChildNo;
	}

	public String getRightChildNo() {
		return rightChildNo;
	}

	public void setRightChildNo(String rightChildNo) {
		this.rightChildNo = rightChildNo;
	}

	public String getLeftName() {
		return leftName;
	}

	public void setLeftName(String leftName) {
		this.leftName = leftName;
	}

	public String getRightName() {
		return rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public String getLeftStatementId() {
		return leftStatementId;
	}

	public void setLeftStatementId(String leftStatementId) {
		this.leftStatementId = leftStatementId;
	}

	public String getRightStatementId() {
		return rightStatementId;
	}

	public void setRightStatementId(String rightStatementId) {
		this.rightStatementId = rightStatementId;
	}

	public List<String> getLeftSetupStatements() {
		return leftSetupStatements;
	}

	public void setLeftSetupStatements(List<String> leftSetupStatements) {
		this.leftSetupStatements = leftSetupStatements;
	}

	public List<String> getLeftCleanupStatements() {
		return leftCleanupStatements;
	}

	public void setLeftCleanupStatements(List<String> leftCleanupStatements) {
		this.leftCleanupStatements = leftCleanupStatements;
	}

	public List<String> getRightSetupStatements() {
		return rightSetupStatements;
	}

	public void setRightSetupStatements(List<String> rightSetupStatements) {
		this.rightSetupStatements = rightSetupStatements;
	}

	public List<String> getRightCleanupStatements() {
		return rightCleanupStatements;
	}

	public void setRightCleanupStatements(List<String> rightCleanupStatements) {
		this.rightCleanupStatements = rightCleanupStatements;
	}
}
