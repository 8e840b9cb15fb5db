-- Sample tables for JDBrowser (PostgreSQL)
CREATE TABLE employee (emp_no int4 PRIMARY KEY, name varchar(40) NOT NULL, dept char(4), salary numeric(9,2), updated timestamp);
COMMENT ON COLUMN employee.name IS 'full name';
INSERT INTO employee VALUES (1, 'Sato', 'D001', 350000, CURRENT_TIMESTAMP), (2, 'Suzuki', 'D001', 420000, CURRENT_TIMESTAMP), (3, 'Takahashi', 'D002', 380000, CURRENT_TIMESTAMP);
CREATE VIEW employee_d001 AS SELECT emp_no, name, salary FROM employee WHERE dept = 'D001';
CREATE PROCEDURE raise_salary(p_emp_no int4, p_rate numeric) LANGUAGE sql AS
  'UPDATE employee SET salary = salary * (1 + p_rate) WHERE emp_no = p_emp_no';
